/*
 * Runs the built plugin end to end on the in-memory Server. Each test writes config.yml into a
 * fresh temporary plugins folder, loads the plugin from target/classes, feeds lines through run
 * and compares the captured standard output. A local HTTP server answers every update check with
 * the text in latest, so the join notice is tested without the network. Lines starting with "as"
 * act as a player, sending either chat or a /command. Other lines are console commands or join,
 * quit, glide and land events. Messages to a player print prefixed with "[to name]", and console
 * messages print bare.
 */
package fr.norvazo.dev;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

class SecurityTest {
	private static final String PASSWORD = "abc12de3";
	/**
	 * maxop caps the operator count at 2, and world lists the_end as the only world where gliding
	 * is blocked.
	 */
	private static final String SETTINGS = "password: " + PASSWORD + "\nmaxop: 2\nworld: [the_end]\n";
	private static HttpServer updates;
	/**
	 * Written on the test thread and read on the HTTP server's handler thread, hence volatile.
	 */
	private static volatile String latest;

	@TempDir
	File plugins;
	private Server server;

	@BeforeAll
	static void startUpdates() throws Exception {
		// Port 0 lets the system pick a free port, which start reads back into updateurl.
		updates = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every path answers 200 with latest as the body and its exact byte length.
		updates.createContext("/", exchange -> {
			byte[] body = latest.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		updates.start();
	}

	@AfterAll
	static void stopUpdates() {
		updates.stop(0);
	}

	private File config() {
		// The folder name must match the plugin name in plugin.yml, since Server.load puts the
		// data folder at plugins/<name>.
		return new File(plugins, "Security/config.yml");
	}

	private void enable() throws Exception {
		server = new Server();
		// Loads the compiled classes directory like a jar, so the plugin must be built first. Each
		// call creates a new Server that replaces the one Bukkit's static calls reach.
		server.load(new File("target/classes"), plugins);
	}

	private void start(String settings) throws Exception {
		config().getParentFile().mkdirs();
		// updateurl goes first and the test's own settings follow it, so each test points at this
		// run's port.
		Files.writeString(config().toPath(), "updateurl: http://127.0.0.1:" + updates.getAddress().getPort() + "/\n" + settings);
		enable();
	}

	private String run(String... lines) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// Messages reach the test only through System.out, so it is swapped for a buffer and
		// restored in finally even if a line throws.
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		try {
			for (String line : lines) {
				server.line(line);
			}
		} finally {
			System.setOut(console);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	private static boolean op(String name) {
		// Goes through Bukkit, so it always reads the Server made by the latest enable.
		return Bukkit.getOfflinePlayer(name).isOp();
	}

	@Test
	void enableSetsTheSixCommandsAndWritesConfig() throws Exception {
		enable();
		for (String command : new String[] {"op", "listop", "deop", "unopall", "securitypass", "nereload"}) {
			assertNotNull(server.getPluginCommand(command).getExecutor(), command);
		}
		assertTrue(config().exists());
	}

	@Test
	void opYourself() throws Exception {
		start(SETTINGS);
		assertEquals("[to Steve] §aYou are now op.\n", run("join Steve", "as Steve /op " + PASSWORD));
		assertTrue(op("Steve"));
	}

	@Test
	void opAnotherOnlineOrNot() throws Exception {
		start(SETTINGS);
		// Opping an online player from the console messages both sides. Bob below was never
		// online, so only Alex is told.
		assertEquals("§aAlex is now op.\n[to Alex] §aCONSOLE made you op.\n", run("join Alex", "op " + PASSWORD + " Alex"));
		assertEquals("[to Alex] §aBob is now op.\n", run("as Alex /op " + PASSWORD + " Bob"));
		assertTrue(op("Alex") && op("Bob"));
	}

	@Test
	void opMistakes() throws Exception {
		start(SETTINGS);
		assertEquals("[to Steve] §cUsage: /op <password> [player]\n", run("join Steve", "as Steve /op"));
		assertEquals("[to Steve] §cWrong password.\n", run("as Steve /op nope"));
		assertEquals("§cThe console cannot be opped or deopped.\n", run("op " + PASSWORD));
		run("as Steve /op " + PASSWORD);
		assertEquals("[to Steve] §cYou are already op.\n", run("as Steve /op " + PASSWORD));
		assertEquals("[to Steve] §cThis player is already op.\n", run("as Steve /op " + PASSWORD + " Steve"));
		run("op " + PASSWORD + " Alex");
		// Steve and Alex already fill maxop 2, so Bob is refused from the console, and Carl is
		// refused on self-op too.
		assertEquals("§cThere are already 2 operators.\n", run("op " + PASSWORD + " Bob"));
		assertEquals("[to Carl] §cThere are already 2 operators.\n", run("as Carl /op " + PASSWORD));
		assertFalse(op("Bob") || op("Carl"));
	}

	@Test
	void deopYourself() throws Exception {
		start(SETTINGS);
		run("join Steve", "op " + PASSWORD + " Steve");
		assertEquals("[to Steve] §aYou are no longer op.\n", run("as Steve /deop " + PASSWORD));
		assertFalse(op("Steve"));
	}

	@Test
	void deopAnotherOnlineOrNot() throws Exception {
		start(SETTINGS);
		run("join Alex", "op " + PASSWORD + " Alex", "op " + PASSWORD + " Bob");
		assertEquals("§aAlex is no longer op.\n[to Alex] §cCONSOLE took your op.\n", run("deop " + PASSWORD + " Alex"));
		assertEquals("§aBob is no longer op.\n", run("deop " + PASSWORD + " Bob"));
		assertFalse(op("Alex") || op("Bob"));
	}

	@Test
	void deopMistakes() throws Exception {
		start(SETTINGS);
		assertEquals("[to Steve] §cUsage: /deop <password> [player]\n", run("join Steve", "as Steve /deop"));
		assertEquals("[to Steve] §cYou are not op.\n", run("as Steve /deop " + PASSWORD));
		assertEquals("§cThis player is not op.\n", run("deop " + PASSWORD + " Steve"));
		run("op " + PASSWORD + " Steve");
		assertEquals("[to Steve] §cWrong password.\n", run("as Steve /deop nope"));
		assertEquals("§cThe console cannot be opped or deopped.\n", run("deop " + PASSWORD));
		assertTrue(op("Steve"));
	}

	@Test
	void listOpsOnlineGreenOfflineRed() throws Exception {
		start(SETTINGS);
		run("join Steve", "op " + PASSWORD + " Steve", "op " + PASSWORD + " Bob");
		// "(2/2)" is operator count over maxop. Names come in alphabetical order: offline Bob is
		// red (§c) and online Steve is green (§a).
		assertEquals("[to Steve] §7Operators (2/2):\n[to Steve] §cBob, §aSteve\n", run("as Steve /listop"));
	}

	@Test
	void unopAllDeopsEveryOtherOperator() throws Exception {
		start(SETTINGS);
		run("join Steve", "join Alex", "op " + PASSWORD + " Steve", "op " + PASSWORD + " Alex");
		// Alex's notice prints first because players are walked in name order. The sender keeps
		// op.
		assertEquals("[to Alex] §cSteve deopped every operator.\n[to Steve] §aEvery other operator was deopped.\n", run("as Steve /unopall"));
		assertTrue(op("Steve"));
		assertFalse(op("Alex"));
	}

	@Test
	void securityPassScoresThePassword() throws Exception {
		start(SETTINGS);
		run("join Steve", "op " + PASSWORD + " Steve");
		String bar = "[to Steve] §6################################\n";
		// "abc12de3" scores 256, in the "Average password" tier. The console copy has no "[to
		// Steve]" prefix, hence endsWith.
		assertEquals(bar + bar + bar + "[to Steve]                     §7256§7 points\n[to Steve] §7Average password\n", run("as Steve /securitypass"));
		assertTrue(run("securitypass").endsWith("                    §7256§7 points\n§7Average password\n"));
	}

	@Test
	void passwordWithoutDigitsScoresInTheLowestTier() throws Exception {
		// A config holding only a password. The other keys come from the jar's default config.yml.
		start("password: abc\n");
		run("join Steve", "op abc Steve");
		// "abc", with no digits, scores 18 and lands in the "Worst password ever?" tier.
		assertTrue(run("as Steve /securitypass").endsWith("[to Steve]                     §718§7 points\n[to Steve] §7Worst password ever?\n"));
	}

	@Test
	void publicCallsGiveThePasswordAndItsScore() throws Exception {
		start(SETTINGS);
		assertEquals(PASSWORD, OpPassword.getPassword());
		assertEquals(256, OpPassword.getSecurityPassword());
	}

	@Test
	void nonOpsGetNoPermission() throws Exception {
		start(SETTINGS);
		String denied = "[to Steve] §cYou do not have permission.\n";
		// A non-op is denied each of these four commands with the same line.
		assertEquals(denied.repeat(4), run("join Steve", "as Steve /listop", "as Steve /unopall", "as Steve /securitypass", "as Steve /nereload"));
	}

	@Test
	void chatGuardCancelsLinesWithThePassword() throws Exception {
		start(SETTINGS);
		// cancel is absent from SETTINGS, so the jar's default config supplies it and the guard is
		// on. A cancelled line is never echoed, while "hello" is.
		assertEquals("[to Steve] §cDo not send the op password in the chat!\n<Steve> hello\n", run("join Steve", "as Steve it is " + PASSWORD, "as Steve hello"));
		// A second start rewrites config.yml and loads a new Server, now with cancel set to false.
		start(SETTINGS + "cancel: false\n");
		assertEquals("<Steve> " + PASSWORD + "\n", run("join Steve", "as Steve " + PASSWORD));
	}

	@Test
	void vanillaOpAndDeopAreCancelled() throws Exception {
		start(SETTINGS);
		// Both op lines are cancelled silently whatever their case. Only minecraft:list reaches
		// dispatch, which knows only plugin commands.
		assertEquals("[to Steve] Unknown command\n", run("join Steve", "as Steve /minecraft:op Steve", "as Steve /MINECRAFT:deop Steve", "as Steve /minecraft:list"));
	}

	@Test
	void updateNoticeOnlyForOpsWhenVersionDiffers() throws Exception {
		start(SETTINGS);
		run("op " + PASSWORD + " Steve");
		latest = "2.2";
		// Alex is not op, so no update check is made. Steve was opped while offline and is told on
		// join.
		assertEquals("", run("join Alex"));
		assertTrue(run("join Steve").startsWith("[to Steve] §7[§6OpPassword§7] §aA new update is availale (version 2.2)"));
		latest = "2.1";
		// Once latest equals version 2.1, rejoining prints nothing.
		assertEquals("", run("quit Steve", "join Steve"));
	}

	@Test
	void elytraGuardBlocksGlidingInListedWorldsOnly() throws Exception {
		start(SETTINGS);
		// Landing is never blocked, and "The_End" differs in case from the listed name, so Alex
		// may glide.
		assertEquals("glide cancelled\nland allowed\nglide allowed\n", run("join Steve the_end", "glide Steve", "land Steve", "join Alex The_End", "glide Alex"));
	}

	@Test
	void reloadRereadsTheConfigAndRewritesItWhenDeleted() throws Exception {
		start(SETTINGS);
		// Only world is left in the file. The other keys fall back to the jar defaults after
		// reload.
		Files.writeString(config().toPath(), "world: [world]\n");
		assertEquals("§aConfig reloaded.\n", run("nereload"));
		// Now "world", where Steve joins by default, is blocked, and the_end is not.
		assertEquals("glide allowed\nglide cancelled\n", run("join Alex the_end", "glide Alex", "join Steve", "glide Steve"));
		assertTrue(config().delete());
		// Reload on a missing file writes the default config again.
		run("nereload");
		assertTrue(config().exists());
	}
}
