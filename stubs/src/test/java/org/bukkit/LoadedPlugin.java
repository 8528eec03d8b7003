// Test helper for the parts' tests (not a test): loads the part on the classpath as the stand-in server's start does,
// over a config.yml in a temporary plugins folder, and drives it with console commands.
package org.bukkit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.entity.Player;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

public abstract class LoadedPlugin {

	@Rule
	public TemporaryFolder plugins = new TemporaryFolder();
	// What the server printed: broadcasts, messages to players, errors
	protected final ByteArrayOutputStream out = new ByteArrayOutputStream();
	protected final Server server = new Server();
	protected Player alice;

	// Starts over the given config.yml and lets alice join
	protected void start(String config) throws Exception {
		System.setOut(new PrintStream(out));
		Files.writeString(plugins.newFolder("XpThirst").toPath().resolve("config.yml"), config);
		server.load(getClass().getClassLoader(), plugins.getRoot());
		run("join alice");
		alice = server.getPlayer("alice");
	}

	protected void run(String... commands){
		for(String command : commands){
			server.command(command);
		}
	}

	protected String savedConfig() throws Exception {
		return Files.readString(new File(plugins.getRoot(), "XpThirst/config.yml").toPath());
	}
}
