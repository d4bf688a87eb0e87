/*
 * Integration tests of movement stats. Move, teleport, arm-swing and vehicle events are fired for
 * Bob, and the distances and counts in players are checked.
 */
package de.pelmetro.statsandachievements;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Boat;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.Pig;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.vehicle.VehicleEnterEvent;
import org.bukkit.event.vehicle.VehicleMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class MovementIT {
	/**
	 * Builds a location in Bob's world with z fixed at 0, so distances lie in the x-y plane.
	 */
	private static Location at(Player player, double x, double y) {
		return new Location(player.getWorld(), x, y, 0);
	}

	@Test
	void walkingSneakingSprintingRidingAndSwingsAreCounted() throws Exception {
		try (TestServer srv = new TestServer("mysql").start()) {
			Player bob = srv.join("Bob");
			// From (0,0) to (3,4) is 5 blocks.
			srv.fire(new PlayerMoveEvent(bob, at(bob, 0, 0), at(bob, 3, 4)));
			PlayerMoveEvent cancelled = new PlayerMoveEvent(bob, at(bob, 0, 0), at(bob, 3, 4));
			cancelled.setCancelled(true);
			srv.fire(cancelled);
			bob.setSneaking(true);
			// Sneaking 0.25 blocks counts toward both SNEAK and MOVE. The teleport that follows
			// adds one TELEPORT and no distance.
			srv.fire(new PlayerMoveEvent(bob, at(bob, 0, 0), at(bob, 0.25, 0)));
			srv.fire(new PlayerTeleportEvent(bob, at(bob, 0, 0), at(bob, 100, 0)));
			bob.setSneaking(false);
			bob.setSprinting(true);
			srv.fire(new PlayerMoveEvent(bob, at(bob, 0, 0), at(bob, 2, 0)));
			new Pig().setPassenger(bob);
			srv.fire(new PlayerMoveEvent(bob, at(bob, 0, 0), at(bob, 1, 0)));
			// Two swings, the first with an empty hand and the second holding stone. Only one of
			// them is expected to count as ARMSWING.
			srv.fire(new PlayerAnimationEvent(bob));
			bob.setItemInHand(new ItemStack(Material.STONE, 1));
			srv.fire(new PlayerAnimationEvent(bob));

			srv.awaitPlayer("Bob", "ARMSWING", 1);
			// 8.25 is 5 walking, 0.25 sneaking, 2 sprinting and 1 on the pig. The cancelled move
			// and the teleport add nothing.
			srv.awaitPlayer("Bob", "MOVE", 8.25);
			srv.awaitPlayer("Bob", "SNEAK", 0.25);
			srv.awaitPlayer("Bob", "SPRINT", 2);
			srv.awaitPlayer("Bob", "PIG_DIST", 1);
			srv.awaitPlayer("Bob", "TELEPORT", 1);
		}
	}

	@Test
	void vehiclesCountEnteringAndDistance() throws Exception {
		try (TestServer srv = new TestServer("sqlite").start()) {
			Player bob = srv.join("Bob");
			Boat boat = new Boat();
			Minecart cart = new Minecart();
			// Entering a boat, a minecart and a pig counts once each. A zombie entering a boat
			// counts for no player.
			srv.fire(new VehicleEnterEvent(boat, bob));
			srv.fire(new VehicleEnterEvent(cart, bob));
			srv.fire(new VehicleEnterEvent(new Pig(), bob));
			srv.fire(new VehicleEnterEvent(new Boat(), new Zombie()));
			boat.setPassenger(bob);
			srv.fire(new VehicleMoveEvent(boat, at(bob, 0, 0), at(bob, 1.5, 0)));
			cart.setPassenger(bob);
			srv.fire(new VehicleMoveEvent(cart, at(bob, 0, 0), at(bob, 4, 0)));
			Minecart empty = new Minecart();
			empty.setPassenger(new Zombie());
			// A cart moved with a zombie aboard adds nothing to Bob's MINECART distance, which
			// stays 4.
			srv.fire(new VehicleMoveEvent(empty, at(bob, 0, 0), at(bob, 9, 0)));

			srv.awaitPlayer("Bob", "MINECART", 4);
			srv.awaitPlayer("Bob", "BOAT", 1.5);
			srv.awaitPlayer("Bob", "BOAT_ENTER", 1);
			srv.awaitPlayer("Bob", "MINECART_ENTER", 1);
			srv.awaitPlayer("Bob", "PIG_RIDDEN", 1);
		}
	}
}
