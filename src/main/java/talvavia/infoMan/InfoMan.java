package talvavia.infoMan;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class InfoMan extends JavaPlugin {

	private final PlayerListener   pl = new PlayerListener(this); 
	public static File Configuration, Commands, MOTD, Info, FirstJoin;
	public static String world = "world/players/";
	
	public String[] commandsList;	
	
	
	public void onDisable() {
	}

	public void onEnable() {
		
		// Must run first: it sets the static File fields that loadCommands and the listener read.
		checkFiles();
		readConfig(0);
			
		// reading commands and storing them in an array
		try {
			 loadCommands();
		} catch (IOException e) {
			 System.out.println("There was an error loading your commands. Does commands.txt exist?");
			 e.printStackTrace();
		}
	    PluginManager pm = getServer().getPluginManager();

	    // EVENTS
	    pm.registerEvents(pl, this);
	    
	    PluginDescriptionFile pdfFile = this.getDescription();
	    System.out.println( pdfFile.getName() + " version " + pdfFile.getVersion() + " is enabled!"); //Letting you know the plugin started
	    
	    }
	
    private void checkFiles() {
    	
    	Configuration = new File(getDataFolder(), "config.yml");
    	Commands      = new File(getDataFolder(), "commands.txt");
    	MOTD          = new File(getDataFolder(), "motd.txt");
    	FirstJoin     = new File(getDataFolder(), "firstjoin.txt");
    	Info          = new File(getDataFolder(), "info.txt");

    	    	
    	if(!Commands.exists()) { //if file doesnt exist
    		Commands.getParentFile().mkdirs(); //create the folder
    		copy(getResource("commands.txt"), Commands); //copy file
    	}
    	if(!Info.exists()) { //if file doesnt exist
    		Info.getParentFile().mkdirs(); //create the folder
    		copy(getResource("info.txt"), Info); //copy file
    	}
    	// The MOTD and first-join files are only created while their feature is on; a missing key
    	// counts as on.
    	if(!MOTD.exists() && getConfig().getBoolean("InfoMan.MOTDEnabled", true)) { //if file doesnt exist
    		MOTD.getParentFile().mkdirs(); //create the folder
    		copy(getResource("motd.txt"), MOTD); //copy file
    	}
    	if(!FirstJoin.exists() && getConfig().getBoolean("InfoMan.FirstJoin", true)) { //if file doesnt exist and enabled
    		FirstJoin.getParentFile().mkdirs(); //create the folder
    		copy(getResource("firstjoin.txt"), FirstJoin); //copy file
    	}
    	if(!Configuration.exists()) { //if file doesnt exist
    		Configuration.getParentFile().mkdirs(); //create the folder
    		copy(getResource("config.yml"), Configuration); //copy file
    	}
    }
    
    /**
     * change 1 and 2 turn MOTD on and off, 3 and 4 turn first join on and off; any other value
     * changes nothing. The world folder is always reread, the config saved and then reloaded, so a
     * set value is written before the reload rereads the file.
     */
    private void readConfig(int change) {
        	
            if(change == 1) { // if command to enable motd
            getConfig().set("InfoMan.MOTDEnabled", true );
            }
            if(change == 2) { // if command to disable motd
            getConfig().set("InfoMan.MOTDEnabled", false );
            }
            if(change == 3) { // if command to enable firstjoin
                getConfig().set("InfoMan.FirstJoin", true );
            }
            if(change == 4) { // if command to disable firstjoin
                getConfig().set("InfoMan.FirstJoin", false );
            }

        	
            //Setting settings
            world = getConfig().getString("InfoMan.Worldfolder");

            // And finally save!!
            this.saveConfig();
            // reload plugin configuration
            reloadConfig();
    }
    
    /**
     * Copies a bundled resource to disk in 1024-byte chunks, then closes both streams; an error is
     * only printed.
     */
    private void copy(InputStream in, File file) {
    	try {
    		OutputStream out = new FileOutputStream(file);
    		byte[] buf = new byte[1024];
    		int len;
    		while((len=in.read(buf))>0){
    			out.write(buf,0,len);
    		}
    		out.close();
    		in.close();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    
    /**
     * Each line of commands.txt becomes one entry, compared exactly to the typed command including
     * its leading slash.
     */
    public void loadCommands() throws IOException {

	       InputStream file = new FileInputStream(Commands);
		   InputStreamReader commands = new InputStreamReader(file);
		   BufferedReader inCommands = new BufferedReader(commands);
		   String data = inCommands.readLine();
		   int i = 0;
		   // A new array on every load, so a reload drops the old entries; slots past the last
		   // line stay null and never match.
		   commandsList = new String[150];
		   while (data != null) {
			   	commandsList[i] = data;
			   	data = inCommands.readLine();
				i++;
		   	}
		   inCommands.close();
    }
    
    /**
     * Returns false, so Bukkit shows the usage text, only when no argument is given; an unknown
     * subcommand still returns true.
     */
    public boolean onCommand(CommandSender sender, Command cmd,String commandLabel, String[] args) {
		if (args.length > 0) {
			
			
			
		     if (cmd.getName().equalsIgnoreCase("infoman")){ // If the player typed /infoman then do the following...
			   
		    	 if (args[0].equalsIgnoreCase("motd")) {
					// "e" enables and "d" disables; any other or missing second argument does
					// nothing and sends no reply.
					if (args.length > 1 && args[1].equalsIgnoreCase("e")) {
						 readConfig(1);
			        	 sender.sendMessage("Message of the day enabled");
					}else if (args.length > 1 && args[1].equalsIgnoreCase("d")) {
						readConfig(2);
						sender.sendMessage("Message of the day disabled");		
					}
		    	 }
		    	 if (args[0].equalsIgnoreCase("firstjoin")) {
		    	    	if (args.length > 1 && args[1].equalsIgnoreCase("e")) {
		    	    		 readConfig(3);
		    	        	 sender.sendMessage("First join message enabled");
		    	    	}else if (args.length > 1 && args[1].equalsIgnoreCase("d")) {
		    	    		readConfig(4);
		    	    		sender.sendMessage("First join message disabled");		
		    	    	}
		    	     }
		    	 
		    	 if (args[0].equalsIgnoreCase("reload")) {
		    		 	// Change 0 sets nothing: it only saves, reloads and rereads the world
		    		 	// folder before the command list is reloaded.
		    		 	readConfig(0);
		    		 	try {
		    		 		loadCommands();
		    		 	} catch (IOException e) {
		    		 		sender.sendMessage("There was an error loading your commands. Does commands.txt exist?");
		    		 		e.printStackTrace();
		    		 	}
	    		 		sender.sendMessage("InfoMan has been reloaded.");
		    	 }

		     return true;          
		} //If this has happened the function will return true. 
		}
		return false;
    }
}
