// Stand-in for the Bukkit API (not the real one).
package org.bukkit.potion;

public class PotionEffect {

	public final PotionEffectType type;
	public final int duration, amplifier;

	public PotionEffect(PotionEffectType type, int duration, int amplifier){
		this.type = type;
		this.duration = duration;
		this.amplifier = amplifier;
	}

	public String toString(){
		return type + " " + amplifier;
	}
}
