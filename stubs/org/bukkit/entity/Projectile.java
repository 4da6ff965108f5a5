// Stand-in for Bukkit's org.bukkit.entity.Projectile: an entity that flies and lands.
package org.bukkit.entity;

public class Projectile extends Entity {}
