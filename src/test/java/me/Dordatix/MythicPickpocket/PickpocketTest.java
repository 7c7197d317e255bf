/*
 * Checks the plug-in end to end. Each test writes a config.yml with two amounts and starts a fresh
 * Server that loads the plug-in from that folder. It then joins a thief who holds pickpocket.allow
 * and a mark with 200, plays console actions, and checks the printed lines and the balances. The
 * output of every player and of the console goes to one buffer as lines "[name] text", so
 * assertions search that buffer by name and message.
 */
package me.Dordatix.MythicPickpocket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Plays the jobs through the stand-in server of stubs/, which loads the plug-in by its plugin.yml and Main.
class PickpocketTest {
	/**
	 * Static because JUnit builds a new instance for each test, so successive tests get
	 * thief1/mark1, thief2/mark2 and so on.
	 */
	private static int players;
	
	@TempDir
	Path plugins;
	
	/**
	 * Never cleared within a test, so searches see every line since the first start(), including
	 * the second server's lines in the failure test.
	 */
	private final ByteArrayOutputStream shown = new ByteArrayOutputStream();
	private Server server;
	// the plug-in keeps locations and cooldowns in static maps: each test has players of its own
	private String thief, mark, uuid;
	
	@BeforeEach
	void names() {
		players++;
		thief = "thief" + players;
		mark = "mark" + players;
		// The mark's UUID is known before it joins because it comes from the name alone, hashed
		// from the same "OfflinePlayer:" bytes that CraftPlayer uses.
		uuid = uuid(mark);
	}
	
	private static String uuid(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
	}
	
	private void start(double failCommandChance, int cooldown) throws Exception {
		Path folder = Files.createDirectories(plugins.resolve("MythicPickpocket"));
		// Written before load, so saveDefaultConfig finds a file and keeps it; small takes 10%
		// with fail-percentage 0, and sure-fail takes 50% with fail-percentage 1, which the accept
		// list shows as 100% failure.
		Files.write(folder.resolve("config.yml"), Arrays.asList(
				"general:",
				"  pickpocket-time: 1",
				"  failure-distance: 3",
				"  cooldown: " + cooldown,
				"  fail-command-chance: " + failCommandChance,
				"  fail-commands: ['jail %player%', 'say caught %player%']",
				"pickpocket-amounts:",
				"  small:",
				"    balance-take-percentage: 10",
				"    fail-percentage: 0",
				"    message-color: '&a'",
				"  sure-fail:",
				"    balance-take-percentage: 50",
				"    fail-percentage: 1",
				"    message-color: '&c'"));
		server = new Server(new PrintStream(shown, true, "UTF-8"));
		server.load(getClass().getClassLoader(), plugins.toFile());
		// Only the thief holds pickpocket.allow; "money" withdraws the mark's whole balance and
		// deposits 200, so the mark starts at exactly 200.
		act("join " + thief + " pickpocket.allow", "join " + mark, "money " + mark + " 200");
	}
	
	private void act(String... lines) throws InterruptedException {
		for(String line : lines) {
			server.act(line);
		}
	}
	
	private void assertShown(String name, String message) {
		// The trailing newline makes the message match a whole line, so "Pick pocket has failed!"
		// does not match the longer escape line.
		assertTrue(shown.toString().contains("[" + name + "] " + message + "\n"), shown::toString);
	}
	
	private int count(String regex) {
		Matcher matcher = Pattern.compile(regex).matcher(shown.toString());
		int found = 0;
		while(matcher.find()) {
			found++;
		}
		return found;
	}
	
	private double balance(String name) {
		return server.getServicesManager().getRegistration(Economy.class).getProvider().getBalance(name);
	}
	
	private void pickpocket(String entry) throws InterruptedException {
		// Skips accept and runs the entry command straight after the offer; wait 1.1 is round(1.1
		// × 20) = 22 ticks, past pickpocket-time 1 s = 20 ticks.
		act("click " + thief + " " + mark, thief + " /mpp " + entry + " " + uuid, "wait 1.1");
	}
	
	@Test
	void rightClickOffersAcceptAndDenyOncePerClick() throws Exception {
		start(1, 20);
		act("click " + thief + " " + mark);
		assertShown(thief, "[MythicPickpocket]: Attempt to pickpocket " + mark + "?");
		assertShown(thief, "[MythicPickpocket]: Accept [click: /mpp accept " + uuid + "]");
		assertShown(thief, "[MythicPickpocket]: Deny [click: /mpp deny]");
		// A click fires the interact event once per hand, yet the offer must appear only once per
		// click.
		assertEquals(1, count("Attempt to pickpocket"), shown::toString);
		act("click " + thief + " " + mark);
		assertEquals(2, count("Attempt to pickpocket"), shown::toString);
	}
	
	@Test
	void acceptListsEveryAmount() throws Exception {
		start(1, 20);
		act(thief + " /mpp accept " + uuid);
		assertShown(thief, "[MythicPickpocket]: Pick pocket accepted!");
		// Entries are listed in config order, with the take percentage printed as a double (10.0%)
		// and fail-percentage 1 printed as 100%.
		assertShown(thief, "[MythicPickpocket]: 10.0% | 0% failure [click: /mpp small " + uuid + "] [hover: Click to begin pickpocket]");
		assertShown(thief, "[MythicPickpocket]: 50.0% | 100% failure [click: /mpp sure-fail " + uuid + "] [hover: Click to begin pickpocket]");
	}
	
	@Test
	void denySaysDenied() throws Exception {
		start(1, 20);
		act(thief + " /mpp deny");
		assertShown(thief, "[MythicPickpocket]: Pick Pocket denied");
	}
	
	@Test
	void successTakesTheEntrysShare() throws Exception {
		start(1, 20);
		Locale locale = Locale.getDefault();
		// a server whose locale writes a decimal comma
		Locale.setDefault(Locale.GERMANY);
		try {
			pickpocket("small");
		}finally {
			Locale.setDefault(locale);
		}
		assertShown(thief, "[MythicPickpocket]: Pick pocket starting! Stay within 3 blocks of the target");
		assertShown(thief, "[MythicPickpocket]: Stay in range for another 1 seconds");
		// 10% of the mark's 200 is 20, so the mark keeps 180 and the thief, who started at 0, has
		// 20, written with a dot despite the German locale.
		assertShown(thief, "[MythicPickpocket]: You have stolen 20.0 from " + mark);
		assertShown(mark, "[MythicPickpocket]: " + thief + " has taken $20.0 from your account");
		assertEquals(180, balance(mark));
		assertEquals(20, balance(thief));
	}
	
	@Test
	void failureRunsTheFailCommandsByTheirChance() throws Exception {
		start(1, 20);
		pickpocket("sure-fail");
		// The fail commands run through the console with %player% replaced by the thief's name,
		// and the mark's balance stays 200.
		assertShown("console", "jail " + thief);
		assertShown("console", "say caught " + thief);
		assertShown(thief, "[MythicPickpocket]: Pick pocket has failed!");
		assertEquals(200, balance(mark));
		
		// A new pair of players and a second server that write to the same buffer; with chance 0
		// the thief escapes and no jail line names this thief.
		names();
		start(0, 20);
		pickpocket("sure-fail");
		assertShown(thief, "[MythicPickpocket]: Pick pocket has failed! but you have escaped the authorities");
		assertFalse(shown.toString().contains("[console] jail " + thief), shown::toString);
	}
	
	@Test
	void movingTheDistanceAwayFails() throws Exception {
		start(1, 20);
		// z = -3 puts the thief exactly 3 blocks from the mark at 0 64 0, which equals
		// failure-distance, and that must already fail.
		act("click " + thief + " " + mark, thief + " /mpp small " + uuid, "move " + thief + " 0 64 -3", "wait 1.1");
		assertShown(thief, "[MythicPickpocket]: Pickpocket failed!: you moved too far away!");
		assertEquals(200, balance(mark));
	}
	
	@Test
	void secondThiefFailsTheFirst() throws Exception {
		start(1, 20);
		// The thief starts first and other joins in on the same mark; the thief's attempt fails
		// and only other is paid 10% of 200.
		act("join other pickpocket.allow", "click other " + mark, "click " + thief + " " + mark, thief + " /mpp small " + uuid, "other /mpp small " + uuid, "wait 1.1");
		assertShown(thief, "[MythicPickpocket]: Pickpocket failed!: more than one player pick pocketing " + mark);
		assertShown("other", "[MythicPickpocket]: Stay in range for another 1 seconds");
		assertEquals(20, balance("other"));
		assertEquals(0, balance(thief));
	}
	
	@Test
	void robbedTargetIsOnCooldown() throws Exception {
		start(1, 20);
		pickpocket("small");
		act("click " + thief + " " + mark, thief + " /mpp accept " + uuid, thief + " /mpp small " + uuid);
		// After one successful steal, the click, the accept and the entry command each show the
		// cooldown message, hence 3; 19:59 covers a second passing.
		assertEquals(3, count(mark + " is on pickpocket cooldown for another (20:00|19:59) minutes\n"), shown::toString);
		assertEquals(180, balance(mark));
	}
	
	@Test
	void rightClickAfterTheCooldownClearsIt() throws Exception {
		start(1, 0);
		pickpocket("small");
		// With cooldown 0 the cooldown has run out by the next click, which clears it so accept
		// works again.
		act("wait 1.1", "click " + thief + " " + mark, thief + " /mpp accept " + uuid);
		assertShown(thief, "[MythicPickpocket]: Pick pocket accepted!");
	}
	
	@Test
	void refusals() throws Exception {
		start(1, 20);
		// nobody lacks pickpocket.allow and guarded holds pickpocket.exclude; the thief's four
		// refused commands must give two permission messages and two "You cannot do this", and no
		// offer appears.
		act("join nobody", "join guarded pickpocket.exclude", "click nobody " + mark, "nobody /mpp deny", "click " + thief + " guarded", thief + " /mpp small " + uuid("nobody"), thief + " /mpp", thief + " /mpp accept");
		assertShown("nobody", "[MythicPickpocket]: You do not have permission to do this");
		assertShown("nobody", "[MythicPickpocket]:  You do not have permission to do this");
		assertEquals(2, count(thief + "\\] \\[MythicPickpocket\\]: You do not have permission to do this"), shown::toString);
		assertEquals(2, count(thief + "\\] \\[MythicPickpocket\\]: You cannot do this"), shown::toString);
		assertFalse(shown.toString().contains("Attempt to pickpocket"), shown::toString);
	}
}
