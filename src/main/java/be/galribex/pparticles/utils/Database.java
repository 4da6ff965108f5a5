/*
 * Static helpers over the YAML file database.yml in the plugin data folder. Every call reloads the
 * file from disk, so reads see the latest saved state and nothing is cached between calls. set
 * writes the whole file back at once.
 */
package be.galribex.pparticles.utils;

import be.galribex.pparticles.Main;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Database 
{
	public static void set(String path, Object value)
    {
        // If the file does not exist yet, loading gives an empty configuration, and the save below
        // creates the file.
        FileConfiguration database = YamlConfiguration.loadConfiguration(new File(Main.ins.getDataFolder(), "database.yml"));
        database.set(path, value);
        try 
        {
            database.save(new File(Main.ins.getDataFolder(), "database.yml"));
        } 
        catch (IOException e) 
        {
        	// Save failures are only printed, so the caller cannot tell that the value was not
        	// stored.
        	e.printStackTrace();
        }
    }
	
	public static boolean contains(String path)
    {
		FileConfiguration database = YamlConfiguration.loadConfiguration(new File(Main.ins.getDataFolder(), "database.yml"));
        return database.contains(path);
    }
	
	public static Object get(String path)
    {
		FileConfiguration database = YamlConfiguration.loadConfiguration(new File(Main.ins.getDataFolder(), "database.yml"));
        return database.get(path);
    }
	
	public static int getInt(String path)
    {
		FileConfiguration database = YamlConfiguration.loadConfiguration(new File(Main.ins.getDataFolder(), "database.yml"));
        // Missing or non-numeric paths give Bukkit's default of 0, just as getDouble gives 0.0 and
        // getBoolean gives false.
        return database.getInt(path);
    }
	
	public static double getDouble(String path)
    {
		FileConfiguration database = YamlConfiguration.loadConfiguration(new File(Main.ins.getDataFolder(), "database.yml"));
        return database.getDouble(path);
    }
	
	public static String getString(String path)
    {
		FileConfiguration database = YamlConfiguration.loadConfiguration(new File(Main.ins.getDataFolder(), "database.yml"));
        // Turns & colour codes into section-sign codes, so &aHi becomes §aHi; the path must hold a
        // value, because a missing one gives null here.
        return database.getString(path).replace("&", "§");
    }
	
	public static boolean getBoolean(String path)
    {
		FileConfiguration database = YamlConfiguration.loadConfiguration(new File(Main.ins.getDataFolder(), "database.yml"));
        return database.getBoolean(path);
    }
}
