/*
 * Holds one user's login details, role and assignment data, and a large set of int counters, each
 * read and written through plain getters and setters. hasTownshipID and hasChannelTypeID test
 * whether an ID is one whole entry of the TownshipIDs or ChannelTypeID text. Both share the
 * private hasWholeID scan, so a short ID never matches inside a longer one. Each lookup needs its
 * string field set before the call, since it calls methods on that field, and each handles an
 * empty id by its own rule before scanning.
 */
package com.fensaria.logistic360collector.model;

public class User {
    String ID;
    String LoginName;
    String Password;
    String UserID;
    String UserType;
    /**
     * IsActive is a primitive boolean, false until setActive is called. Its accessors drop the Is
     * prefix, as IsExpress's do.
     */
    boolean IsActive;
    String CreatedBy;
    /**
     * UpdatedDate is plain text in this class, unlike the Date-typed UpdatedDate of the request
     * classes.
     */
    String UpdatedDate;
    String UpdatedBy;
    String NewUserName;
    String PositionName;
    /**
     * TownshipIDs holds IDs split by any character that is not a letter or digit, such as a comma.
     * hasTownshipID scans it, so it must be non-null before that call.
     */
    String TownshipIDs;
    String DivisionID;
    /**
     * RegisterType and RegisterTypeID are separate fields, and nothing here keeps them in step.
     */
    String RegisterType;
    /**
     * IsPickup is stored as an int, not a boolean, unlike IsActive and IsExpress. This class gives
     * no meaning to its values.
     */
    int IsPickup;
    String TownshipNames;
    String Name;
    String AssignList;
    String AssignIDList;
    /**
     * IsCollector is an int flag as well, and its value is passed through unchecked.
     */
    int IsCollector;
    /**
     * These counters and the others below are plain ints, each 0 until its setter runs. No total
     * or check is derived from them here.
     */
    int SemiToPickupCount;
    int SemiPickupCompletedCount;
    int SemiToDeliverCount;
    int SemiDeliveryingCount;
    int SemiDeliveryCompletedCount;
    int MiniToPickupCount;
    int MiniPickupCompletedCount;
    int MiniToDeliverCount;
    int MiniDeliveryingCount;
    int MiniDeliveryCompletedCount;
    int MainToPickupCount;
    int MainPickupCompletedCount;
    int MainToDeliverCount;
    int MainDeliveryingCount;
    int MainDeliveryCompletedCount;
    int SemiToReturnCount;
    int SemiReturningCount;
    int ExpressToPickupCount;
    int ExpressSendingCount;
    /**
     * IsExpress is a primitive boolean, false until setExpress is called.
     */
    boolean IsExpress;
    String WareHouseName;
    int SemiReturnedCount;
    int MainToReturnCount;
    int MainReturningCount;
    int MainReturnedCount;
    int ErrorCount;
    int ReturnCount;
    int PickupNotificationCount;
    int DeliverNotificationCount;
    int ExpressSendingToMainCount;
    int TodayExpressSendingInMainCount;
    int MainSendingToMiniCount;
    int TodayInMinCount;
    int MiniSendingToSemiCount;
    int TodayInSemiCount;
    /**
     * ChannelTypeID may hold several IDs split like TownshipIDs, and hasChannelTypeID scans it. An
     * empty value, or one starting with anyType{}, counts as no channel.
     */
    String ChannelTypeID;
    int TodayTopickupCount;
    String CarID;
    String RegisterTypeID;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getLoginName() {
        return LoginName;
    }

    public void setLoginName(String loginName) {
        LoginName = loginName;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getUserType() {
        return UserType;
    }

    public void setUserType(String userType) {
        UserType = userType;
    }

    public boolean isActive() {
        return IsActive;
    }

    public void setActive(boolean active) {
        IsActive = active;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public String getUpdatedDate() {
        return UpdatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        UpdatedDate = updatedDate;
    }

    public String getUpdatedBy() {
        return UpdatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        UpdatedBy = updatedBy;
    }

    public String getNewUserName() {
        return NewUserName;
    }

    public void setNewUserName(String newUserName) {
        NewUserName = newUserName;
    }

    public String getPositionName() {
        return PositionName;
    }

    public void setPositionName(String positionName) {
        PositionName = positionName;
    }

    public String getTownshipIDs() {
        return TownshipIDs;
    }

    /**
     * Setting this field replaces the text that hasTownshipID scans. Nothing is parsed or cached
     * here, so each lookup scans the current value.
     */
    public void setTownshipIDs(String townshipIDs) {
        TownshipIDs = townshipIDs;
    }

    /**
     * True when id stands in TownshipIDs as a whole ID, so "1" is not found in "11,12". An empty
     * id is always found, as String.contains("") is.
     */
    public boolean hasTownshipID(String id) {
        // The isEmpty test runs first so that hasWholeID never receives an empty id. id and
        // TownshipIDs must both be non-null. For TownshipIDs 11,12 and id 12, the scan finds index
        // 3 with a comma before it and the end of the string after it, so the result is true.
        return id.isEmpty() || hasWholeID(TownshipIDs, id);
    }

    // True when id stands in ids with no letter or digit next to it on either side
    private static boolean hasWholeID(String ids, String id) {
        // Both public callers rule out an empty id before calling, because an empty id matches at
        // every position. from moves one past each rejected match, so overlapping matches are
        // tried too.
        int from = 0, idx;
        while ((idx = ids.indexOf(id, from)) != -1) {
            int end = idx + id.length();
            // For ids 11,12 and id 1: the match at index 0 fails endOk on the next 1, the match at
            // index 1 fails startOk on the previous 1, the match at index 3 fails endOk on the 2,
            // and the next search returns -1, so the result is false.
            boolean startOk = idx == 0 || !Character.isLetterOrDigit(ids.charAt(idx - 1));
            // Any character that is not a letter or digit works as a separator, such as a comma,
            // space or semicolon. An end equal to the length means the match closes the string.
            boolean endOk = end == ids.length() || !Character.isLetterOrDigit(ids.charAt(end));
            if (startOk && endOk) return true;
            from = idx + 1;
        }
        return false;
    }

    public String getDivisionID() {
        return DivisionID;
    }

    public void setDivisionID(String divisionID) {
        DivisionID = divisionID;
    }

    public String getRegisterType() {
        return RegisterType;
    }

    public void setRegisterType(String registerType) {
        RegisterType = registerType;
    }

    public int getIsPickup() {
        return IsPickup;
    }

    public void setIsPickup(int isPickup) {
        IsPickup = isPickup;
    }

    public String getTownshipNames() {
        return TownshipNames;
    }

    public void setTownshipNames(String townshipNames) {
        TownshipNames = townshipNames;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAssignIDList() {
        return AssignIDList;
    }

    public void setAssignIDList(String assignIDList) {
        AssignIDList = assignIDList;
    }

    public String getAssignList() {
        return AssignList;
    }

    public void setAssignList(String assignList) {
        AssignList = assignList;
    }

    public int getIsCollector() {
        return IsCollector;
    }

    public void setIsCollector(int isCollector) {
        IsCollector = isCollector;
    }

    public int getSemiToPickupCount() {
        return SemiToPickupCount;
    }

    public void setSemiToPickupCount(int semiToPickupCount) {
        SemiToPickupCount = semiToPickupCount;
    }

    public int getSemiPickupCompletedCount() {
        return SemiPickupCompletedCount;
    }

    public void setSemiPickupCompletedCount(int semiPickupCompletedCount) {
        SemiPickupCompletedCount = semiPickupCompletedCount;
    }

    public int getSemiToDeliverCount() {
        return SemiToDeliverCount;
    }

    public void setSemiToDeliverCount(int semiToDeliverCount) {
        SemiToDeliverCount = semiToDeliverCount;
    }

    public int getSemiDeliveryingCount() {
        return SemiDeliveryingCount;
    }

    public void setSemiDeliveryingCount(int semiDeliveryingCount) {
        SemiDeliveryingCount = semiDeliveryingCount;
    }

    public int getSemiDeliveryCompletedCount() {
        return SemiDeliveryCompletedCount;
    }

    public void setSemiDeliveryCompletedCount(int semiDeliveryCompletedCount) {
        SemiDeliveryCompletedCount = semiDeliveryCompletedCount;
    }

    public int getMiniToPickupCount() {
        return MiniToPickupCount;
    }

    public void setMiniToPickupCount(int miniToPickupCount) {
        MiniToPickupCount = miniToPickupCount;
    }

    public int getMiniPickupCompletedCount() {
        return MiniPickupCompletedCount;
    }

    public void setMiniPickupCompletedCount(int miniPickupCompletedCount) {
        MiniPickupCompletedCount = miniPickupCompletedCount;
    }

    public int getMiniToDeliverCount() {
        return MiniToDeliverCount;
    }

    public void setMiniToDeliverCount(int miniToDeliverCount) {
        MiniToDeliverCount = miniToDeliverCount;
    }

    public int getMiniDeliveryingCount() {
        return MiniDeliveryingCount;
    }

    public void setMiniDeliveryingCount(int miniDeliveryingCount) {
        MiniDeliveryingCount = miniDeliveryingCount;
    }

    public int getMiniDeliveryCompletedCount() {
        return MiniDeliveryCompletedCount;
    }

    public void setMiniDeliveryCompletedCount(int miniDeliveryCompletedCount) {
        MiniDeliveryCompletedCount = miniDeliveryCompletedCount;
    }

    public int getMainToPickupCount() {
        return MainToPickupCount;
    }

    public void setMainToPickupCount(int mainToPickupCount) {
        MainToPickupCount = mainToPickupCount;
    }

    public int getMainPickupCompletedCount() {
        return MainPickupCompletedCount;
    }

    public void setMainPickupCompletedCount(int mainPickupCompletedCount) {
        MainPickupCompletedCount = mainPickupCompletedCount;
    }

    public int getMainToDeliverCount() {
        return MainToDeliverCount;
    }

    public void setMainToDeliverCount(int mainToDeliverCount) {
        MainToDeliverCount = mainToDeliverCount;
    }

    public int getMainDeliveryingCount() {
        return MainDeliveryingCount;
    }

    public void setMainDeliveryingCount(int mainDeliveryingCount) {
        MainDeliveryingCount = mainDeliveryingCount;
    }

    public int getMainDeliveryCompletedCount() {
        return MainDeliveryCompletedCount;
    }

    public void setMainDeliveryCompletedCount(int mainDeliveryCompletedCount) {
        MainDeliveryCompletedCount = mainDeliveryCompletedCount;
    }

    public int getSemiToReturnCount() {
        return SemiToReturnCount;
    }

    public void setSemiToReturnCount(int semiToReturnCount) {
        SemiToReturnCount = semiToReturnCount;
    }

    public int getSemiReturningCount() {
        return SemiReturningCount;
    }

    public void setSemiReturningCount(int semiReturningCount) {
        SemiReturningCount = semiReturningCount;
    }

    public int getExpressToPickupCount() {
        return ExpressToPickupCount;
    }

    public void setExpressToPickupCount(int expressToPickupCount) {
        ExpressToPickupCount = expressToPickupCount;
    }

    public int getExpressSendingCount() {
        return ExpressSendingCount;
    }

    public void setExpressSendingCount(int expressSendingCount) {
        ExpressSendingCount = expressSendingCount;
    }

    public boolean isExpress() {
        return IsExpress;
    }

    public void setExpress(boolean express) {
        IsExpress = express;
    }

    public String getWareHouseName() {
        return WareHouseName;
    }

    public void setWareHouseName(String wareHouseName) {
        WareHouseName = wareHouseName;
    }

    public int getSemiReturnedCount() {
        return SemiReturnedCount;
    }

    public void setSemiReturnedCount(int semiReturnedCount) {
        SemiReturnedCount = semiReturnedCount;
    }

    public int getMainToReturnCount() {
        return MainToReturnCount;
    }

    public void setMainToReturnCount(int mainToReturnCount) {
        MainToReturnCount = mainToReturnCount;
    }

    public int getMainReturningCount() {
        return MainReturningCount;
    }

    public void setMainReturningCount(int mainReturningCount) {
        MainReturningCount = mainReturningCount;
    }

    public int getMainReturnedCount() {
        return MainReturnedCount;
    }

    public void setMainReturnedCount(int mainReturnedCount) {
        MainReturnedCount = mainReturnedCount;
    }

    public int getErrorCount() {
        return ErrorCount;
    }

    public void setErrorCount(int errorCount) {
        ErrorCount = errorCount;
    }

    public int getReturnCount() {
        return ReturnCount;
    }

    public void setReturnCount(int returnCount) {
        ReturnCount = returnCount;
    }

    public int getPickupNotificationCount() {
        return PickupNotificationCount;
    }

    public void setPickupNotificationCount(int pickupNotificationCount) {
        PickupNotificationCount = pickupNotificationCount;
    }

    public int getDeliverNotificationCount() {
        return DeliverNotificationCount;
    }

    public void setDeliverNotificationCount(int deliverNotificationCount) {
        DeliverNotificationCount = deliverNotificationCount;
    }

    public int getExpressSendingToMainCount() {
        return ExpressSendingToMainCount;
    }

    public void setExpressSendingToMainCount(int expressSendingToMainCount) {
        ExpressSendingToMainCount = expressSendingToMainCount;
    }

    public int getTodayExpressSendingInMainCount() {
        return TodayExpressSendingInMainCount;
    }

    public void setTodayExpressSendingInMainCount(int todayExpressSendingInMainCount) {
        TodayExpressSendingInMainCount = todayExpressSendingInMainCount;
    }

    public int getMainSendingToMiniCount() {
        return MainSendingToMiniCount;
    }

    public void setMainSendingToMiniCount(int mainSendingToMiniCount) {
        MainSendingToMiniCount = mainSendingToMiniCount;
    }

    public int getTodayInMinCount() {
        return TodayInMinCount;
    }

    public void setTodayInMinCount(int todayInMinCount) {
        TodayInMinCount = todayInMinCount;
    }

    public int getMiniSendingToSemiCount() {
        return MiniSendingToSemiCount;
    }

    public void setMiniSendingToSemiCount(int miniSendingToSemiCount) {
        MiniSendingToSemiCount = miniSendingToSemiCount;
    }

    public int getTodayInSemiCount() {
        return TodayInSemiCount;
    }

    public void setTodayInSemiCount(int todayInSemiCount) {
        TodayInSemiCount = todayInSemiCount;
    }

    public String getChannelTypeID() {
        return ChannelTypeID;
    }

    /**
     * Setting this field replaces the text that hasChannelTypeID scans, with no parsing on set.
     */
    public void setChannelTypeID(String channelTypeID) {
        ChannelTypeID = channelTypeID;
    }

    /**
     * True when id stands in ChannelTypeID as a whole ID, so "2" is not found in "1,12". An empty
     * id, a waybill without a channel, is found only when the user has no channel either.
     */
    public boolean hasChannelTypeID(String id) {
        // id and ChannelTypeID must both be non-null for either branch. A value starting with
        // anyType{} counts the same as an empty one, so an empty id matches it.
        if (id.isEmpty()) return ChannelTypeID.isEmpty() || ChannelTypeID.startsWith("anyType{}");
        // For ChannelTypeID 1,12 and id 12: the match is at index 2 with a comma before it, and
        // its end, 4, equals the length, so the result is true.
        return hasWholeID(ChannelTypeID, id);
    }

    public int getTodayTopickupCount() {
        return TodayTopickupCount;
    }

    public void setTodayTopickupCount(int todayTopickupCount) {
        TodayTopickupCount = todayTopickupCount;
    }

    public String getCarID() {
        return CarID;
    }

    public void setCarID(String carID) {
        CarID = carID;
    }

    public String getRegisterTypeID() {
        return RegisterTypeID;
    }

    public void setRegisterTypeID(String registerTypeID) {
        RegisterTypeID = registerTypeID;
    }
}
