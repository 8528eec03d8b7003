// Stand-in for the Bukkit API (not the real one): the item types the console can hand a player.
package org.bukkit;

public enum Material {
	POTION, MILK_BUCKET
}
