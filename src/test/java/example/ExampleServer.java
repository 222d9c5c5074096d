/*
 * Runs WebUtils behind one servlet in embedded Jetty: op=overflow renders the busy page for the
 * given "address" values, and any other request returns its collected parameters as one JSON
 * object. main mounts the servlet at /webroot/ReportServer with sessions enabled, so session-based
 * parameters can be collected.
 */
package example;

import com.fr.json.JSONObject;
import com.fr.web.utils.WebUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * 示例：在嵌入的Jetty中用WebUtils处理请求，端口为第一个参数，默认8075
 */
public class ExampleServer extends HttpServlet {
	protected void service(HttpServletRequest req, HttpServletResponse res) throws IOException {
		if ("overflow".equals(req.getParameter("op"))) {
			String[] addresses = req.getParameterValues("address");
			// getParameterValues gives null when no "address" is sent, so an empty list is passed
			// instead.
			WebUtils.getPageWhenOverflow(res, Arrays.asList(addresses == null ? new String[0] : addresses));
			return;
		}
		JSONObject jo = new JSONObject();
		Iterator it = WebUtils.parameters4SessionIDInfor(req).entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			jo.put((String) entry.getKey(), entry.getValue());
		}
		try {
			WebUtils.printAsJSON(res, jo);
		} catch (Exception e) {
			// printAsJSON declares a general Exception; wrapping it as IOException fits the
			// signature of service.
			throw new IOException(e);
		}
	}

	public static void main(String[] args) throws Exception {
		// The port is the first argument, else 8075; a non-numeric argument fails with
		// NumberFormatException before the server starts.
		Server server = new Server(args.length > 0 ? Integer.parseInt(args[0]) : 8075);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/webroot");
		context.addServlet(new ServletHolder(new ExampleServer()), "/ReportServer");
		server.setHandler(context);
		server.start();
		server.join();
	}
}
