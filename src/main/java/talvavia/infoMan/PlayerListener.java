/*
 * Answers player commands and joins by sending lines of text files from the plugin data folder. A
 * typed command that equals one of the plugin's commandsList lines is cancelled, and the file of
 * the same name is sent instead. Each line has its colour, player-name and player-list tokens
 * expanded before it is sent. On join, a player with no .dat file under the configured world
 * folder gets firstjoin.txt. Any other player gets motd.txt, subject to each feature's config
 * flag.
 */
package talvavia.infoMan;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerListener implements Listener {
	
	/**
	 * Supplies the data folder, the config and commandsList.
	 */
	public InfoMan plugin;

	/**
	 * CTOT reads the amount left by the most recent PlayerList call on this instance.
	 */
	private final Functions Func = new Functions();
	
	public PlayerListener(InfoMan plugin) {
	        this.plugin = plugin;
	    }
	
	/**
	 * fileName has no extension, e.g. "motd" reads motd.txt; a missing file throws IOException to
	 * the caller.
	 */
	public void fileReader(String fileName, Player player) throws IOException {
		File textFile = new File(plugin.getDataFolder(), fileName+".txt");
	       FileInputStream file = new FileInputStream(textFile);
		   InputStreamReader text = new InputStreamReader(file);
		   BufferedReader inText = new BufferedReader(text);
		   String data =  inText.readLine();
		   while (data != null) {
			   // Lines starting with "!#" are skipped and never sent.
			   if(!data.startsWith("!#")){
			   player.sendMessage(handleMessage(data,player));
			   }
			   data = inText.readLine();
		}file.close();
	}		 
			 
	private String handleMessage(String data, Player player) {
		data = data.replace("CUNDERLINE", ChatColor.UNDERLINE.toString());
		data = data.replace("CITALIC", ChatColor.ITALIC.toString());
		data = data.replace("CSTRIKETHROUGH", ChatColor.STRIKETHROUGH.toString());

		// CPLAYER is replaced before the colour tokens, so token text inside a player name also
		// becomes a colour code.
		data = data.replace("CPLAYER", player.getName());
		data = data.replace("CWHITE", ChatColor.WHITE.toString());
		data = data.replace("CRED", ChatColor.RED.toString());
		data = data.replace("CBLACK", ChatColor.BLACK.toString());
		data = data.replace("CDARK_RED", ChatColor.DARK_RED.toString());
		data = data.replace("CDARK_GRAY", ChatColor.DARK_GRAY.toString());
		data = data.replace("CDARK_BLUE", ChatColor.DARK_BLUE.toString());
		data = data.replace("CDARK_PURPLE", ChatColor.DARK_PURPLE.toString());
		data = data.replace("CBLUE", ChatColor.BLUE.toString());
		data = data.replace("CLIGHT_PURPLE", ChatColor.LIGHT_PURPLE.toString());
		data = data.replace("CDARK_GREEN", ChatColor.DARK_GREEN.toString());
		data = data.replace("CGOLD", ChatColor.GOLD.toString());
		data = data.replace("CGREEN", ChatColor.GREEN.toString());
		data = data.replace("CYELLOW", ChatColor.YELLOW.toString());
		data = data.replace("CDARK_AQUA", ChatColor.DARK_AQUA.toString());
		data = data.replace("CAQUA", ChatColor.AQUA.toString());
		data = data.replace("CGRAY", ChatColor.GRAY.toString());
		// PlayerList runs before either replacement, so CTOT gets the count from this same call.
		if(data.contains("CLIST") || data.contains("CTOT")) { // a hack so it doesnt have to run func every time on normal text.
			// With players Ann and Bob online, CLIST becomes "Players online: Ann, Bob" and CTOT
			// becomes "2".
			String players  = ChatColor.AQUA.toString()+"Players online: "+ChatColor.GRAY.toString()+Func.PlayerList()+ChatColor.WHITE.toString();
			data = data.replace("CLIST", players);
			data = data.replace("CTOT", ""+Func.amount);
		}
		//CNORM resets the formatting
		data = data.replace("CNORM", ChatColor.RESET.toString());

		return data;
	}
		

	//Command pre-process event
	@EventHandler 
	public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) throws IOException {
		 Player player = event.getPlayer();
		 String inputText = event.getMessage().trim();
		 // Unfilled slots of the 150-entry array are null, and equals(null) is false, so they
		 // never match.
		 for (int i = 0; i < plugin.commandsList.length; i++) {
                 if(inputText.equals(plugin.commandsList[i])) {
                      // Drops the leading slash, e.g. "/rules" reads rules.txt.
                      inputText = inputText.substring(1);
               	   fileReader(inputText,player);
                  	   // Cancelling stops the server from handling the command as well.
                  	   event.setCancelled(true);
                 }
             }
		 
	}		  
	
	//Join event
	@EventHandler
	public void onPlayerJoinEvent(PlayerJoinEvent event) throws IOException, InterruptedException {
		 Player player = event.getPlayer();
		 // Set only when the first-join message was attempted; it suppresses the MOTD for that
		 // join.
		 boolean firstdone = false; //signaller
		if (plugin.getConfig().getBoolean("InfoMan.FirstJoin", true)) { //check if enabled
		 // The path resolves against the server working directory, e.g. "world/players/Steve.dat".
		 File playerdata = new File(InfoMan.world+player.getName()+".dat"); //get the players file
		 if (!playerdata.exists()) { // if the file doesnt exist (means first join)
			 firstdone = true;    
			 // A missing firstjoin.txt is ignored silently.
			 try { 
				fileReader("firstjoin",player); 
				} catch (IOException error) {
				}
		}}    
		 if (plugin.getConfig().getBoolean("InfoMan.MOTDEnabled", true)) { //check if enabled
		 // With FirstJoin disabled, firstdone stays false, so new players get the MOTD.
		 if(!firstdone) { //make sure this is not first join
				try {
					fileReader("motd",player);
				} catch (IOException error) {
	          }
			}
        }
	}		
}
