package com.ei.hcp.server;

import com.ei.hcp.remoting.api.*;
import com.sun.net.httpserver.HttpServer;
import org.springframework.remoting.httpinvoker.SimpleHttpInvokerServiceExporter;

import java.io.*;
import java.net.InetSocketAddress;

/** The program's start. Arguments: the data file, and the port (8080 when left out). */
public class Server {

  public static void main(String[] args) throws IOException {
    start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
  }

  /** Serves the data file's services over Spring HTTP invoker on the port. */
  public static HttpServer start(File dataFile, int port) throws IOException {
    Store store = Store.load(dataFile);
    HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
    serve(server, "/RaceService", RaceService.class, new RaceServiceImpl(store));
    serve(server, "/GuideService", GuideService.class, new GuideServiceImpl(store));
    server.start();
    return server;
  }

  private static <T> void serve(HttpServer server, String path, Class<T> api, T service) {
    SimpleHttpInvokerServiceExporter exporter = new SimpleHttpInvokerServiceExporter();
    exporter.setServiceInterface(api);
    exporter.setService(service);
    exporter.afterPropertiesSet();
    server.createContext(path, exporter);
  }
}
