/*
 * Checks a remote update server for a plugin version that differs from the installed one, and can
 * download it. Construction reads the plugin name from the plugin description and at once starts a
 * repeating asynchronous check. When the server's version differs, that check tells the console
 * and every permitted online player. The update method runs the same check on demand, downloads
 * the matching jar when versions differ and prints manual install steps to the sender. Both paths
 * rely on checkForUpdate, which returns the first response line, or null on any failure.
 */
package be.galribex.pparticles.utils;

import be.galribex.pparticles.Main;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class AutoUpdate 
{
	/**
	 * Plugin name from the description; it builds the server URL paths, the permission node prefix
	 * and the downloaded file name.
	 */
	private String plugin;
	
	public AutoUpdate()
	{
		plugin = Main.ins.getDescription().getName();
		// Called after plugin is set, because the task's first run has no delay and builds its URL
		// from that name.
		registerTask();
	}
	
	// Update !
	public boolean update(CommandSender sender) 
	{
		String updateVersionBrut = checkForUpdate();
		if(updateVersionBrut == null)
		{
			sender.sendMessage("§cUnable to contact the update server.");
			return false;
		}
		// The reply is a version, optionally followed by underscore-separated flags; for example
		// 1.3_true_false gives version 1.3, remove_config true and remove_database false.
		String[] parts = updateVersionBrut.split("_");
		String updateVersion = parts[0];
		String actualVersion = Main.ins.getDescription().getVersion();

            // Missing flags count as false, and Boolean.parseBoolean treats any text other than
            // true, in any letter case, as false.
            boolean remove_config = parts.length > 1 && Boolean.parseBoolean(parts[1]);
            boolean remove_database = parts.length > 2 && Boolean.parseBoolean(parts[2]);

		// Only string equality is tested, so any difference counts as an update, not just a higher
		// version.
		if(updateVersion.equals(actualVersion))
		{
			sender.sendMessage("§a" + plugin + " is up to date !");
			return true;
		}
		
		else
		{
			sender.sendMessage("§aDownloading version §2" + updateVersion + " §a...");
			if(!download(updateVersion))
			{
				sender.sendMessage("§cUnable to download the file.");
			}
			
			else
			{
				sender.sendMessage("§aDownload complete ! Follow the steps to finish the update :");
				sender.sendMessage("");
				sender.sendMessage("§a- Stop your server");
				sender.sendMessage("§a- Remove the actual §2.jar §aplugin");

                if(remove_config)
                    sender.sendMessage("§a- Remove §aconfig.yml");

                if(remove_database)
                    sender.sendMessage("§a- Remove §adatabase.yml");

				sender.sendMessage("§a- Open §2" + plugin + "-v" + updateVersion + ".zip");
				sender.sendMessage("§a- Put the right file into your §2plugins §adirectory");
				sender.sendMessage("§a- Start your server");
				sender.sendMessage("");
				sender.sendMessage("§aThere you go ! :D");
				
			}
			// Returns false whenever versions differ, whether or not the download worked; true
			// only means already up to date.
			return false;
		}
	}
	
	// Update checker !
	private void registerTask()
	{
		// Runs off the main thread with no initial delay, then every 12000 ticks, about ten
		// minutes at the nominal 20 ticks per second.
		new BukkitRunnable()
		{
			@Override
			public void run() 
			{
				String updateVersionBrut = checkForUpdate();
				if(updateVersionBrut == null)
					return;
				
				// Only the version part matters here; the removal flags are ignored.
				String updateVersion = updateVersionBrut.split("_")[0];
				String actualVersion = Main.ins.getDescription().getVersion();
				
				if(updateVersion.equals(actualVersion))
					return;
				
				Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "[" + plugin + "] A new version is available : " + updateVersion + " !");
	            for (Player player : Bukkit.getOnlinePlayers()) {
	                // Only players holding the permission node made of the plugin name plus
	                // .update are told.
	                if (player.hasPermission(plugin + ".update")) {
	                	player.sendMessage(ChatColor.GREEN + "[" + plugin + "] A new version is available : " + updateVersion + " !");
	                }
	            }
			}
		}
		.runTaskTimerAsynchronously(Main.ins, 0, 12000L);
	}
	
	// Check for update !
	private String checkForUpdate()
	{
		// Stays null if anything below throws, which callers read as the server being unreachable.
		String reponse = null;
		try
		{
			URL url = new URL("http://www.update-server.example/services/v2/plugins/" + plugin + "/update.php");
	        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
	        // Enabling output and then writing a body makes HttpURLConnection send a POST request
	        // carrying the text ?check.
	        conn.setDoOutput(true);
	        OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
	        
	        //Ask for update !
	        wr.write("?check");
	        wr.close();
	        
	        BufferedReader rd;
	        // On a non-200 status the error stream's first line is returned instead, and callers
	        // handle it like any other reply.
	        if(conn.getResponseCode() == 200) 
	          rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	        else 
	          rd = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
	        
	        // Only the first line of the reply is read.
	        reponse = rd.readLine();
	        rd.close();
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
		return reponse;
	}

    // Download plugin !
	private boolean download(String updateVersion)
    {
        URL url = null;
        // Relative path built only from the name of the data folder's parent, so it resolves
        // against the process working directory.
        File file = new File(Main.ins.getDataFolder().getParentFile().getName());
        try {
            url = new URL("http://www.update-server.example/services/v2/plugins/" + plugin + "/files/" + plugin + "-v" + updateVersion + ".jar");
        } catch (MalformedURLException e) {
            return false;
        }
        try {
            InputStream is = url.openStream();
            // url.getFile() is the URL path, for example /services/v2/plugins/P/files/P-v1.3.jar
            // for a plugin named P; stripping the fixed prefix leaves /P-v1.3.jar, so the jar
            // lands directly in that directory.
            File finaldest = new File(file + "/" + url.getFile().replace("services/v2/plugins/" + plugin + "/files/", ""));

            // The results of mkdirs and createNewFile are ignored; the FileOutputStream below
            // creates or truncates the file either way.
            finaldest.getParentFile().mkdirs();
            finaldest.createNewFile();
            OutputStream os = new FileOutputStream(finaldest);
            final byte[] data = new byte[1024];
            int count;
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            while ((count = is.read(data, 0, 1024)) != -1) {
                os.write(data, 0, count);
            }

            os.flush();
            is.close();
            os.close();

            return true;
        } catch(Exception ec) {
                ec.printStackTrace();
                return false;
            }
    }
}
