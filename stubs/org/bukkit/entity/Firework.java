// Stand-in for Bukkit's org.bukkit.entity.Firework.
package org.bukkit.entity;

public class Firework extends Entity {}
