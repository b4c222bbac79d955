/*
 * Starts the backend: loads the Store from the data file named by the first argument, then exposes
 * RaceService and GuideService over Spring HTTP invoker on a JDK HttpServer at /RaceService and
 * /GuideService. Both services share one Store instance, so each sees the other's edits; the port
 * defaults to 8080, and 0 picks a free one.
 */
package com.ei.hcp.server;

import com.ei.hcp.remoting.api.*;
import com.sun.net.httpserver.HttpServer;
import org.springframework.remoting.httpinvoker.SimpleHttpInvokerServiceExporter;

import java.io.*;
import java.net.InetSocketAddress;

public class Server {

  public static void main(String[] args) throws IOException {
    start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
  }

  /**
   * Returns the started server so callers can read the bound port and stop it.
   */
  public static HttpServer start(File dataFile, int port) throws IOException {
    Store store = Store.load(dataFile);
    HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
    serve(server, RaceService.class, new RaceServiceImpl(store));
    serve(server, GuideService.class, new GuideServiceImpl(store));
    server.start();
    return server;
  }

  private static <T> void serve(HttpServer server, Class<T> api, T service) {
    var exporter = new SimpleHttpInvokerServiceExporter();
    exporter.setServiceInterface(api);
    exporter.setService(service);
    // The exporter must be initialised before its context starts receiving requests.
    exporter.afterPropertiesSet();
    server.createContext("/" + api.getSimpleName(), exporter);
  }
}
