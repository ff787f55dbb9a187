/*
 * Builds a comma-separated list of online players' display names and stores their count in the
 * shared amount field as a side effect.
 */
package talvavia.infoMan;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Functions {
	public int amount = 0;
	
	public StringBuilder PlayerList() {
	    StringBuilder players = new StringBuilder();
	    amount = 0;
	    for(Player player : Bukkit.getOnlinePlayers())
	    {
	        if(players.length() > 0)
	            players.append(", ");
	        	amount++;
	        	players.append(player.getDisplayName());
	    }
	    return players;
	}
}
