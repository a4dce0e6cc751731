/*
 * Gives static access to the configured password and to its score, which uses the same formula as
 * the security command.
 */
package fr.norvazo.dev;

import org.bukkit.configuration.file.FileConfiguration;

public class OpPassword {

	/**
	 * This field is static and is set by each constructor call, so an instance must be created
	 * before the static methods are used.
	 */
	private static FileConfiguration config;
	private Dev pl;

	public OpPassword(Dev pl) {
		this.pl = pl;
		OpPassword.config = pl.getConfig();
	}


	public static Integer getSecurityPassword() {
		return calc();
	}

	public static String getPassword() {
		return config.getString("password");
	}

	private static int calc() {
		int point = 0;
		String pass = config.getString("password");
		int passlong = pass.length();
		int intn = CommandSecurity.countIntegers(pass);
		intn = intn * 2;
		if(intn == 0 || intn == 1) {
			intn = 2;
		}
		point = passlong*intn*passlong;
		return point;
	}

}
