/*
 * Shows AuditScanEntity records in a RecyclerView, with one audit_list_item row per entry. The
 * constructor keeps the caller's list by reference and loads the font asset once. onBindViewHolder
 * reads the entity at the bound position, turns each null or "anyType{}"-prefixed field into an
 * empty string, applies the font to every text view and fills them. The audit date is reformatted
 * from yyyyMMdd to dd/MM/yyyy. Because the list is not copied, whoever changes it must notify the
 * adapter so that getItemCount and the bound rows stay in step.
 */
package com.fensaria.logistic360collector.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fensaria.logistic360collector.Global;
import com.fensaria.logistic360collector.R;
import com.fensaria.logistic360collector.fragment.AuditListFragment;
import com.fensaria.logistic360collector.model.AuditScanEntity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Audit_List_Adapter extends  RecyclerView.Adapter<Audit_List_Adapter.MyViewHolder> {

    int columns=0;

    String temp="";
    String select_color="";
    String select_size="";
    int pcount=1;
    AuditListFragment store;

    Context context;

    /**
     * This is the caller's own list, not a copy. getItemCount and onBindViewHolder read it
     * directly, so changes made elsewhere show up only after a notify call.
     */
    private ArrayList<AuditScanEntity> list;
    Global app;
    Typeface typeface;


    public Audit_List_Adapter(AuditListFragment store, Context ctx, ArrayList<AuditScanEntity> pList, int pc) {

        this.store = store;
        this.context=ctx;
        app= (Global) context.getApplicationContext();
        list=pList;
        columns=pc;


        // The Typeface is created once per adapter and shared by every row instead of being built
        // on each bind. If the asset is missing, construction fails here.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/pyidaungsu.ttf");

    }

    /**
     * Looks up all nine text views once, when the row is inflated, so binds reuse them without
     * calling findViewById again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView to_township, audit_name, waybill,sender,from_township,date,receiver,desc,status;

        public MyViewHolder(View view) {
            super(view);

            to_township = view.findViewById(R.id.to_township);
            audit_name = view.findViewById(R.id.audit_name);
            waybill = view.findViewById(R.id.waybill);
            sender = view.findViewById(R.id.sender);
            from_township = view.findViewById(R.id.from_township);
            date = view.findViewById(R.id.date);
            receiver = view.findViewById(R.id.receiver);
            desc = view.findViewById(R.id.desc);
            status = view.findViewById(R.id.status);

        }

    }

    /**
     * attachToRoot is false because RecyclerView adds the row to the parent itself; the parent is
     * passed only so the layout params resolve.
     */
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the corresponding layout.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.audit_list_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        AuditScanEntity parcel = list.get(position);

        // Every text view in the row gets the same asset font, including the date view that is
        // filled further down.
        holder.audit_name.setTypeface(typeface);
        holder.date.setTypeface(typeface);
        holder.waybill.setTypeface(typeface);
        holder.sender.setTypeface(typeface);
        holder.from_township.setTypeface(typeface);
        holder.receiver.setTypeface(typeface);
        holder.to_township.setTypeface(typeface);
        holder.desc.setTypeface(typeface);
        holder.status.setTypeface(typeface);

        // Each field is blanked when it is null or begins with the text anyType{}. For example, a
        // sender stored as "anyType{}" shows as an empty cell, not as that text. The blanked
        // auditDate is what the parser below receives.
        String auditName = parcel.getAuditName()==null || parcel.getAuditName().startsWith("anyType{}") ? "" : parcel.getAuditName();
        String auditDate = parcel.getAuditDate()==null || parcel.getAuditDate().startsWith("anyType{}") ? "" : parcel.getAuditDate();
        String wayBillNo = parcel.getWayBillNo()==null || parcel.getWayBillNo().startsWith("anyType{}") ? "" : parcel.getWayBillNo();
        String sender = parcel.getSender()==null || parcel.getSender().startsWith("anyType{}") ? "" : parcel.getSender();
        String fromTownshipName = parcel.getFromTownshipName()==null || parcel.getFromTownshipName().startsWith("anyType{}") ? "" : parcel.getFromTownshipName();
        String receiver = parcel.getReceiver()==null || parcel.getReceiver().startsWith("anyType{}") ? "" : parcel.getReceiver();
        String toTownshipName = parcel.getToTownshipName()==null || parcel.getToTownshipName().startsWith("anyType{}") ? "" : parcel.getToTownshipName();
        String description = parcel.getDescription()==null || parcel.getDescription().startsWith("anyType{}") ? "" : parcel.getDescription();
        String status = parcel.getStatusType()==null || parcel.getStatusType().startsWith("anyType{}") ? "" : parcel.getStatusType();


        holder.audit_name.setText(auditName);
        holder.waybill.setText(wayBillNo);
        holder.sender.setText(sender);
        holder.from_township.setText(fromTownshipName);
        holder.receiver.setText(receiver);
        holder.to_township.setText(toTownshipName);
        holder.desc.setText(description);
        holder.status.setText(status);

        // The formatters are created on each bind as locals, so no SimpleDateFormat instance is
        // shared between calls. The input pattern expects eight digits (year, month, day), which
        // are rewritten as day/month/year.
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        DateFormat inputFormatter = new SimpleDateFormat("yyyyMMdd");

        // An empty or malformed date makes parse throw. The trace is printed, and the date view
        // shows the stored text as it is.
        try {
            Date date = inputFormatter.parse(auditDate);
            holder.date.setText(formatter.format(date));
        } catch(Exception e){
            e.printStackTrace();
            holder.date.setText(auditDate);
        }


    }

    @Override
    public int getItemCount() {
        // The row count follows the held list, so an empty list shows no rows.
        return list.size();
    }

}
