// Stand-in for Bukkit's org.bukkit.entity.Snowball.
package org.bukkit.entity;

public class Snowball extends Projectile {}
