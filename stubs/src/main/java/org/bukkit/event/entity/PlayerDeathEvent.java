// Stand-in for the Bukkit API (not the real one): fired when a player's health reaches 0, read back at respawn.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;

public class PlayerDeathEvent {

	private final Player entity;
	public int droppedExp, newLevel, newExp;
	public String deathMessage;

	public PlayerDeathEvent(Player entity, int droppedExp, String deathMessage){
		this.entity = entity;
		this.droppedExp = droppedExp;
		this.deathMessage = deathMessage;
	}

	public Player getEntity(){
		return entity;
	}

	public int getDroppedExp(){
		return droppedExp;
	}

	public void setDroppedExp(int exp){
		droppedExp = exp;
	}

	public void setDeathMessage(String message){
		deathMessage = message;
	}

	public void setNewLevel(int level){
		newLevel = level;
	}

	public void setNewExp(int exp){
		newExp = exp;
	}
}
