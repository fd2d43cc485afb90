// Stand-in support: starts the stand-ins for the outside HTTP servers on the loopback addresses that the
// seeded attachment-server rows and the wx.apiBase setting name: WeChat API 127.0.0.1:8090, HDFS gateway
// :8091, HTTP file server :8092, OSS object store :8093, with the seeded accounts, and the HR API :8094
// (its database: system property xip.hr.jdbcUrl, default jdbc:mariadb://127.0.0.1:3306/xip_hr, made empty
// beside the platform's database when missing). main() runs
// them until the process ends; tests call startAll() once.
package stubs.server;

public class StandIns {

	private static WeixinApiStandIn weixin;

	/** Starts the five stand-ins once in this process; later calls do nothing. */
	public static synchronized void startAll() throws Exception {
		if (weixin != null) {
			return;
		}
		new HdfsGatewayStandIn("xip", "xip").start(8091, "/hdfs");
		new HttpFileServerStandIn("xip", "xip").start(8092, "/AttServer");
		new OssStandIn("xip", "xipsecret").start(8093, "/");
		String hrUrl = System.getProperty("xip.hr.jdbcUrl");
		if (hrUrl == null) {
			hrUrl = HrApiStandIn.DEFAULT_URL;
			HrApiStandIn.createDefaultDatabase();
		}
		new HrApiStandIn(hrUrl).start(8094, "/m");
		weixin = (WeixinApiStandIn) new WeixinApiStandIn("xipcorp", "xipsecret", "1000001").start(8090, "/");
	}

	/** The WeChat API stand-in started by startAll. */
	public static WeixinApiStandIn weixin() {
		return weixin;
	}

	public static void main(String[] args) throws Exception {
		startAll();
		System.out.println("stand-ins listening: WeChat API 127.0.0.1:8090, HDFS gateway :8091, HTTP file server :8092, OSS :8093, HR API :8094");
		Thread.currentThread().join();
	}
}
