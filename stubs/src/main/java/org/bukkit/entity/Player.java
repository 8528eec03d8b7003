// Stand-in for the Bukkit API (not the real one): a player on the stand-in server, with the state the console sets and shows.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player {

	private final String name;
	public final Set<String> permissions = new HashSet<String>();
	public final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<PotionEffectType, PotionEffect>();
	public boolean op;
	public long lastPlayed;
	public ItemStack itemInHand;
	public GameMode gameMode = GameMode.SURVIVAL;
	public Player killer;
	private int level;
	private float exp;
	private double health = 20;

	public Player(String name){
		this.name = name;
	}

	public String getName(){
		return name;
	}

	public String getPlayerListName(){
		return name;
	}

	public int getLevel(){
		return level;
	}

	public void setLevel(int level){
		this.level = level;
	}

	public float getExp(){
		return exp;
	}

	public void setExp(float exp){
		this.exp = exp;
	}

	public ItemStack getItemInHand(){
		return itemInHand;
	}

	public long getLastPlayed(){
		return lastPlayed;
	}

	public boolean hasPlayedBefore(){
		return lastPlayed != 0;
	}

	public void sendMessage(String message){
		System.out.println("[to " + name + "] " + message);
	}

	public boolean hasPermission(String permission){
		return permissions.contains(permission);
	}

	public boolean isOp(){
		return op;
	}

	public GameMode getGameMode(){
		return gameMode;
	}

	public double getHealth(){
		return health;
	}

	public boolean isDead(){
		return health <= 0;
	}

	public Player getKiller(){
		return killer;
	}

	public void addPotionEffect(PotionEffect effect){
		effects.put(effect.type, effect);
	}

	public void removePotionEffect(PotionEffectType type){
		effects.remove(type);
	}

	// Health at 0 fires the death event, broadcasts its message and respawns the player as the event says
	public void damage(double amount){
		health = Math.max(0, health - amount);
		if(health > 0){
			return;
		}
		PlayerDeathEvent event = new PlayerDeathEvent(this, Math.min(100, 7 * level), name + " died");
		Bukkit.getServer().callEvent(event);
		Bukkit.broadcastMessage(event.deathMessage);
		// Respawn comes at once here, unlike Minecraft, where it waits for the player.
		health = 20;
		level = event.newLevel;
		// newExp is experience points given on top: below level 16 a level takes 2 * level + 7 of them
		int points = event.newExp;
		// Levels from 16 on cost the same here, unlike Minecraft, where they cost more.
		while(points >= 2 * level + 7){
			points -= 2 * level + 7;
			level++;
		}
		exp = points / (2f * level + 7);
		effects.clear();
	}

	public String toString(){
		return name + ": level " + level + ", exp " + exp + ", health " + health + ", " + gameMode + ", effects" + effects.values();
	}
}
