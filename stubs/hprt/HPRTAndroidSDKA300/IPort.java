// Stand-in for HPRTAndroidSDKA300.IPort, the port interface of the HPRT label printer SDK (a
// device, absent here). The app only declares a field of this type.
package HPRTAndroidSDKA300;

public interface IPort {
}
