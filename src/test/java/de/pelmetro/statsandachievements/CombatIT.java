/*
 * Integration test of combat stats, run on MySQL and SQLite. Damage and deaths between players,
 * mobs and the environment are fired as events. The results are then checked in players, in stats
 * and on the pvp and mob pages of /stats.
 */
package de.pelmetro.statsandachievements;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.entity.CaveSpider;
import org.bukkit.entity.Entity;
import org.bukkit.entity.MagmaCube;
import org.bukkit.entity.PigZombie;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class CombatIT {
	/**
	 * Fires the damage event, stores it as the victim's last damage cause, and only then fires the
	 * death, so the death carries the damage that led to it.
	 */
	private static void kill(TestServer srv, EntityDamageEvent damage) {
		srv.fire(damage);
		damage.getEntity().setLastDamageCause(damage);
		srv.fire(new EntityDeathEvent(damage.getEntity()));
	}

	@ParameterizedTest
	@ValueSource(strings = { "mysql", "sqlite" })
	void killsDeathsAndDamageShowInPvpAndMobStats(String db) throws Exception {
		try (TestServer srv = new TestServer(db).start()) {
			Player bob = srv.join("Bob");
			Player alice = srv.join("Alice");
			// Bob kills Alice with 4 damage. The cancelled repeat that follows adds neither damage
			// nor a kill.
			kill(srv, new EntityDamageByEntityEvent(bob, alice, DamageCause.ENTITY_ATTACK, 4));
			EntityDamageEvent cancelled = new EntityDamageByEntityEvent(bob, alice, DamageCause.ENTITY_ATTACK, 4);
			cancelled.setCancelled(true);
			srv.fire(cancelled);
			Entity zombie = new Zombie();
			// The zombie deals Bob 3. Bob then kills it and a second zombie with 20 each, which
			// gives the zombie page 2/0 kills and 40/3 damage.
			srv.fire(new EntityDamageByEntityEvent(zombie, bob, DamageCause.ENTITY_ATTACK, 3));
			kill(srv, new EntityDamageByEntityEvent(bob, zombie, DamageCause.ENTITY_ATTACK, 20));
			kill(srv, new EntityDamageByEntityEvent(bob, new Zombie(), DamageCause.ENTITY_ATTACK, 20));
			// The game's entities are of subclasses of the types that the plug-in maps.
			for (Entity mob : new Entity[] { new PigZombie() {}, new CaveSpider() {}, new MagmaCube() {} })
				kill(srv, new EntityDamageByEntityEvent(bob, mob, DamageCause.ENTITY_ATTACK, 5));
			// A fall distance of 3.456 is expected to be stored in FALL_DIST as 3.45.
			bob.setFallDistance(3.456f);
			srv.fire(new EntityDamageEvent(bob, DamageCause.FALL, 2));
			// Bob's death in lava is his one death and is stored as an ENV_DEATHS row with data 6.
			kill(srv, new EntityDamageEvent(bob, DamageCause.LAVA, 4));

			srv.awaitPlayer("Bob", "DEATHS_TOTAL", 1);
			srv.awaitPlayer("Alice", "DEATHS_TOTAL", 1);
			// Six kills: Alice, the two zombies and the three mobs of subclassed types.
			srv.awaitPlayer("Bob", "KILLS_TOTAL", 6);
			srv.awaitPlayer("Bob", "FALL_DIST", 3.45);
			srv.await(1, "SELECT value FROM stats WHERE type = 'ENV_DEATHS' AND data = 6");

			String bobPvp = srv.command(bob, "/stats pvp Alice");
			assertTrue(bobPvp.contains("Kills/deaths: 1/0") && bobPvp.contains("Damage dealt/taken: 4/0"), bobPvp);
			String alicePvp = srv.command(alice, "/stats pvp Alice Bob");
			assertTrue(alicePvp.contains("Kills/deaths: 0/1") && alicePvp.contains("Damage dealt/taken: 0/4"), alicePvp);
			String mob = srv.command(alice, "/stats mob Bob zombie");
			assertTrue(mob.contains("Kills/deaths: 2/0") && mob.contains("Damage dealt/taken: 40/3"), mob);
			for (String name : new String[] { "pigzombie", "cavespider", "magmacube" })
				assertTrue(srv.command(bob, "/stats mob " + name).contains("Kills/deaths: 1/0"), name);
			String overview = srv.command(bob, "/stats pvp");
			// With no name given, the page sums Bob's mob fights only. That is 5 kills, and 55
			// damage dealt, which is 40 against zombies plus 3 times 5 against the other mobs.
			// Alice's kill and her 4 damage are not in it.
			assertTrue(overview.contains("Kills/deaths: 5/0") && overview.contains("Damage dealt/taken: 55/3"), overview);
			assertTrue(srv.command(bob, "/stats mob nosuchmob").contains("/stats mob [player] <mob>"));
		}
	}
}
