package fr.norvazo.dev;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityToggleGlideEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Dev extends JavaPlugin implements Listener {
	
	
	public void onEnable(){
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		getCommand("nereload").setExecutor(new CommandNRL(this));
		this.saveDefaultConfig();
} 
	
	@EventHandler
	public void onElytra(EntityToggleGlideEvent event){
		
		String World = event.getEntity().getWorld().getName();
		// worlds in which gliding is blocked
		List<String> strlist = this.getConfig().getStringList("world");
		
		// Only starting to glide is cancelled; stopping is never blocked.
		if(event.isGliding()){
			for(int i=0; i<strlist.size() ; i++){
				// World names must match exactly, case included.
				if(World.equals(strlist.get(i))){
					event.setCancelled(true);
					return;
				}
			}
		}
	}
	
	
}
