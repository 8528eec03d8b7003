package org.elrorio.coalcraft;

import static org.junit.Assert.*;

import org.bukkit.LoadedPlugin;
import org.junit.Test;

public class thirstTest extends LoadedPlugin {

	private static final String THIRST_DEATH = "(?s).*\nalice('s throat turned to sandpaper| died of thirst| forgot to drink| is in a better place now, with water| was THIS close to water|, it was only a mirage|, there was water right there!)\n.*";

	@Test
	public void enableWritesHeaderAndDefaultsAndKeepsTheFilesValues() throws Exception {
		start("gamemodeChangeReset: false\n");
		// The saved file must open with the plugin's # XpThirst header line, ahead of the default
		// thirstDelay.
		assertTrue(savedConfig().matches("# XpThirst (?s).*\nthirstDelay: 600\n.*\ngamemodeChangeReset: false\n.*"));
		alice.setLevel(5);
		run("gamemode alice CREATIVE", "stop");
		assertEquals(5, alice.getLevel());
		assertTrue(out.toString().endsWith("[XpThirst] Plugin Diabled\n[to alice] [XpThirst] Plugin Diabled\n"));
	}

	@Test
	public void levelFallsEveryThirstDelayButNotInASafeMode() throws Exception {
		start("");
		// At tick 600, bob in CREATIVE keeps his full bar while alice in SURVIVAL loses one level.
		run("join bob", "gamemode bob CREATIVE", "tick 599");
		assertEquals(20, alice.getLevel());
		run("tick 1");
		assertEquals(19, alice.getLevel());
		assertEquals(20, server.getPlayer("bob").getLevel());
	}

	@Test
	public void percentageDisplayDrainsAndRefillsTheProgress() throws Exception {
		start("displayPercentageOnly: true\n");
		run("tick 5");
		// With the percentage display, the bar lives in exp: upkeep sets it to 0.99, and the level
		// stays at 0.
		assertEquals(0.99f, alice.getExp(), 0.001);
		alice.setExp(0.5f);
		run("tick 595");
		// The single drain at tick 600 takes 0.05 off, so 0.5 becomes 0.45.
		assertEquals(0.45f, alice.getExp(), 0.001);
		assertTrue(alice.effects.isEmpty());
		run("drink alice POTION");
		// A drink adds 0.25, taking 0.45 to 0.7, and leaves the level at 0.
		assertEquals(0.7f, alice.getExp(), 0.001);
		assertEquals(0, alice.getLevel());
		run("drink alice POTION", "drink alice POTION", "tick 5");
		// Two more drinks would go past 1.0, yet after upkeep the bar reads 0.99.
		assertEquals(0.99f, alice.getExp(), 0.001);
		alice.setExp(0.1f);
		run("tick 100");
		// At exp 0.1, the same single slowness appears as at level 3.
		assertEquals("[SLOW 0]", alice.effects.values().toString());
		alice.setExp(0);
		// A death with exp at 0 still counts as thirst, and after upkeep the bar is back at 0.99.
		run("damage alice 20", "tick 5");
		assertTrue(out.toString().matches(THIRST_DEATH));
		assertEquals(0.99f, alice.getExp(), 0.001);
	}

	@Test
	public void effectsOffStillFillsAndDrainsTheBarWithoutDebuffs() throws Exception {
		start("effects: false\n");
		run("tick 600");
		assertEquals(19, alice.getLevel());
		alice.setLevel(1);
		run("tick 100");
		assertTrue(alice.effects.isEmpty());
	}

	@Test
	public void upkeepKeepsLevelBetweenZeroAndOriginalThirstAndClearsProgress() throws Exception {
		start("");
		run("join bob");
		alice.setLevel(25);
		alice.setExp(0.5f);
		server.getPlayer("bob").setLevel(-3);
		run("tick 5");
		assertEquals(20, alice.getLevel());
		assertEquals(0, alice.getExp(), 0);
		assertEquals(0, server.getPlayer("bob").getLevel());
	}

	@Test
	public void emptyBarHurtsButNotThoseGrantedNoDamageNorSafeOps() throws Exception {
		// safeOp must be true for carol's op status to spare her from the empty-bar damage.
		start("safeOp: true\n");
		run("join bob", "perm bob xpThirst.noDamage", "join carol", "op carol");
		for(String name : new String[]{"alice", "bob", "carol"}){
			server.getPlayer(name).setLevel(0);
		}
		run("tick 40");
		assertEquals(18, alice.getHealth(), 0);
		assertEquals(20, server.getPlayer("bob").getHealth(), 0);
		assertEquals(20, server.getPlayer("carol").getHealth(), 0);
	}

	@Test
	public void potionsRefillAndMilkDoesNot() throws Exception {
		start("");
		alice.setLevel(10);
		run("drink alice POTION 16", "drink alice MILK_BUCKET");
		assertEquals(15, alice.getLevel());
	}

	@Test
	public void firstJoinWelcomesAndFillsTheBarAndReturningKeepsIt() throws Exception {
		start("");
		assertEquals(20, alice.getLevel());
		assertTrue(out.toString().contains("[to alice] [XpThirst] Welcome alice\n"));
		run("quit alice");
		alice.setLevel(7);
		run("join alice");
		assertEquals(7, alice.getLevel());
	}

	@Test
	public void noWelcomeWhenMessagesAreOff() throws Exception {
		start("messages: false\n");
		assertEquals(20, alice.getLevel());
		assertFalse(out.toString().contains("Welcome"));
	}

	@Test
	public void thirstyDeathGetsAThirstMessageAndAKilledPlayerKeepsHis() throws Exception {
		start("");
		run("join bob");
		alice.setLevel(0);
		// With no killer named, the death counts as thirst, and the respawn sets the level to 20.
		run("damage alice 20");
		assertTrue(out.toString().matches(THIRST_DEATH));
		assertEquals(20, alice.getLevel());
		out.reset();
		alice.setLevel(0);
		run("damage alice 20 bob");
		assertTrue(out.toString().startsWith("alice died\n"));
	}

	@Test
	public void debuffsFollowTheLevel() throws Exception {
		start("");
		alice.setLevel(3);
		run("tick 100");
		assertEquals("[SLOW 0]", alice.effects.values().toString());
		alice.setLevel(1);
		run("tick 100");
		// At level 1, all five effect types are applied, each at amplifier 0.
		assertEquals("[SLOW 0, SLOW_DIGGING 0, CONFUSION 0, BLINDNESS 0, HUNGER 0]", alice.effects.values().toString());
		alice.setLevel(2);
		run("tick 100");
		assertEquals("[SLOW 0]", alice.effects.values().toString());
		alice.setLevel(4);
		run("tick 100");
		assertTrue(alice.effects.isEmpty());
	}

	@Test
	public void gameModeChangeRefills() throws Exception {
		start("");
		alice.setLevel(5);
		run("gamemode alice CREATIVE");
		assertEquals(20, alice.getLevel());
	}
}
