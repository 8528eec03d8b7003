// Stand-in for the Bukkit API (not the real one): the static door to the running stand-in server.
package org.bukkit;

import org.bukkit.entity.Player;

public class Bukkit {

	static Server server;

	public static Server getServer(){
		return server;
	}

	public static void broadcastMessage(String message){
		System.out.println(message);
		for(Player all : server.getOnlinePlayers()){
			all.sendMessage(message);
		}
	}
}
