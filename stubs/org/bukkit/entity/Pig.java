// Stand-in for Bukkit's org.bukkit.entity.Pig.
package org.bukkit.entity;

public class Pig extends LivingEntity {}
