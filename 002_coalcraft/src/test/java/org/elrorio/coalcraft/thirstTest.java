package org.elrorio.coalcraft;

import static org.junit.Assert.*;

import org.bukkit.LoadedPlugin;
import org.junit.Test;

public class thirstTest extends LoadedPlugin {

	@Test
	public void enableWritesDefaultsAndKeepsTheFilesValues() throws Exception {
		start("thirstDelay: 100\n");
		// The file's thirstDelay of 100 stays, and the default killDelay follows it in the key
		// order of the plugin's own config.yml.
		assertTrue(savedConfig().contains("thirstDelay: 100\nkillDelay: 40\n"));
		run("tick 100", "stop");
		assertEquals(19, alice.getLevel());
		assertTrue(out.toString().endsWith("[XpThirst] Plugin Diabled\n[to alice] [XpThirst] Plugin Diabled\n"));
	}

	@Test
	public void levelFallsEveryThirstDelay() throws Exception {
		start("");
		run("tick 599");
		assertEquals(20, alice.getLevel());
		run("tick 1");
		assertEquals(19, alice.getLevel());
	}

	@Test
	public void upkeepCapsLevelAndClearsProgress() throws Exception {
		start("");
		alice.setLevel(25);
		alice.setExp(0.5f);
		run("tick 5");
		assertEquals(20, alice.getLevel());
		assertEquals(0, alice.getExp(), 0);
	}

	@Test
	public void emptyBarHurtsDownToKillDamageThenKills() throws Exception {
		start("");
		run("join bob", "perm bob xpThirst.noDamage");
		alice.setLevel(0);
		server.getPlayer("bob").setLevel(0);
		run("tick 40");
		// Forty ticks at level 0 take alice from 20 to 2 health, and the next 40 ticks kill her.
		assertEquals(2, alice.getHealth(), 0);
		run("tick 40");
		assertEquals(20, alice.getLevel());
		assertTrue(out.toString().contains("\nalice died of thirst\n"));
		assertEquals(20, server.getPlayer("bob").getHealth(), 0);
	}

	@Test
	public void onlyWaterBottlesRefill() throws Exception {
		start("");
		alice.setLevel(10);
		// Only durability 0 refills here: 10 plus one drink of 5 gives 15.
		run("drink alice POTION 0", "drink alice POTION 16", "drink alice MILK_BUCKET");
		assertEquals(15, alice.getLevel());
	}

	@Test
	public void firstJoinFillsTheBarAndReturningKeepsIt() throws Exception {
		start("");
		assertEquals(20, alice.getLevel());
		run("tick 40", "quit alice");
		alice.setLevel(7);
		run("join alice");
		assertEquals(7, alice.getLevel());
		// Forty ticks on a full bar leave health untouched, so the rejoin still finds 20.
		assertEquals(20, alice.getHealth(), 0);
	}

	@Test
	public void killedByAPlayerKeepsTheDeathMessage() throws Exception {
		start("");
		run("join bob");
		alice.setLevel(0);
		run("damage alice 20 bob");
		assertTrue(out.toString().contains("\nalice died\n"));
		assertEquals(20, alice.getLevel());
	}
}
