// Stand-in server's start: java -jar <this jar> <plug-in jar>; then one action a line on standard input.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.Server;

public class Main {
	public static void main(String[] args) throws Exception {
		Server server = new Server(System.out);
		server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Main.class.getClassLoader()), new File("plugins"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line; (line = in.readLine()) != null;) {
			try {
				server.act(line);
			}catch (Exception e) {
				System.out.println(e);
			}
		}
	}
}
