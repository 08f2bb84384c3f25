/*
 * Translates a small fixed set of English UI strings into the language named by the system
 * property persist.sys.language. getString reads that property through ReflectionUtil, picks one
 * of seven tables by language code, and scans it for a row whose first column matches the id,
 * returning the second column. When no table or row matches, the English id itself is returned, so
 * callers get displayable text for any non-null id.
 */
package com.norrelio.adapi.android;

import android.util.Log;

import com.norrelio.android.ReflectionUtil;

public class MultiLangStrings {
	// 英→西
	static String[][] esTable = { { "Welcome", "Bienvenido" },
			{ "Basic settings", "Configuración básica" },
			{ "Start in %1$ds", "Inicio en %1$d segundos" },
			{ "Login failed", "Registro falló" },
			{ "Password is not correct", "Contraseña incorrecta" },
			{ "Password", "Contraseña" } };

	// 英→日
	static String[][] jaTable = { { "Welcome", "ようこそ" }, { "Basic settings", "基本設定" },
			{ "Start in %1$ds", "%1$d秒後に開始" },
			{ "Login failed", "ログインに失敗しました" },
			{ "Password is not correct", "パスワードが正しくありません" }, { "Password", "パスワード" } };

	// 英→葡
	static String[][] ptTable = { { "Welcome", "Bem-vindo" },
			{ "Basic settings", "Configurações Básicas" },
			{ "Start in %1$ds", "Começar em %1$d segundos" },
			{ "Login failed", "Registro falhou" },
			{ "Password is not correct", "Senha incorrecta" }, { "Password", "Senha" } };

	// 英→中
	static String[][] zhTable = { { "Welcome", "歡迎" }, { "Basic settings", "基本设置" },
			{ "Start in %1$ds", "%1$d秒後開始" }, { "Login failed", "登入失敗" },
			{ "Password is not correct", "密碼錯誤" }, { "Password", "密碼" } };

	// 英→德
	static String[][] deTable = { { "Welcome", "Willkommen" },
			{ "Basic settings", "Grundeinstellungen" },
			{ "Start in %1$ds", "Beginnt in %1$d Sek." },
			{ "Login failed", "Anmeldung fehlgeschlagen" },
			{ "Password is not correct", "Das Passwort ist nicht korrekt" }, { "Password", "Passwort" } };

	// 英→仏
	static String[][] frTable = { { "Welcome", "Bienvenue" },
			{ "Basic settings", "Réglages de base" },
			{ "Start in %1$ds", "Commence dans %1$d s" },
			{ "Login failed", "Connexion échouée" },
			{ "Password is not correct", "Le mot de passe est incorrect" }, { "Password", "Mot de passe" } };

	// 英→蘭
	static String[][] nlTable = { { "Welcome", "Welkom" }, { "Basic settings", "Basisinstellingen" },
			{ "Start in %1$ds", "Start i %1$ds" },
			{ "Login failed", "Inloggen mislukt" },
			{ "Password is not correct", "Wachtwoord is niet correct" }, { "Password", "Wachtwoord" } };

	/**
	 * Example: with the property set to "DE" (compared ignoring case), getString("password")
	 * matches the row "Password" and returns "Passwort"; with "it", no branch is taken and
	 * "password" comes back unchanged.
	 */
	public static String getString(String id) {
		String ret = null;
		// getSystemProperty keeps an empty string when its lookup fails; an empty code matches
		// none of the branches below and falls through to returning the id.
		String lang = ReflectionUtil.getSystemProperty("persist.sys.language");
		Log.d("MultiLangStrings", "lang - " + lang);
		if (lang == null) {
			lang = "en";
		}

		if (lang.equalsIgnoreCase("es")) {
			ret = getStringsForES(id);
		} else if (lang.equalsIgnoreCase("ja")) {
			ret = getStringsForJA(id);
		} else if (lang.equalsIgnoreCase("pt")) {
			ret = getStringsForPT(id);
		} else if (lang.equalsIgnoreCase("zh")) {
			ret = getStringsForZH(id);
		} else if (lang.equalsIgnoreCase("de")) {
			ret = getStringsForDE(id);
		} else if (lang.equalsIgnoreCase("fr")) {
			ret = getStringsForFR(id);
		} else if (lang.equalsIgnoreCase("nl")) {
			ret = getStringsForNL(id);
		}

		if (ret == null || ret.isEmpty()) {
			// No translation (or English), so return the id itself.
			ret = id;
		}
		return ret;
	}

	/**
	 * Case-insensitive linear scan that returns the first matching row's translation, or null when
	 * nothing matches so getString can fall back; a null id never matches. The six lookups below
	 * work the same way on their own tables.
	 */
	private static String getStringsForES(String id) {
		for (int i = 0; i < esTable.length; i++) {
			if (esTable[i][0].equalsIgnoreCase(id)) {
				return esTable[i][1];
			}
		}
		return null;
	}

	private static String getStringsForJA(String id) {
		for (int i = 0; i < jaTable.length; i++) {
			if (jaTable[i][0].equalsIgnoreCase(id)) {
				return jaTable[i][1];
			}
		}
		return null;
	}

	private static String getStringsForPT(String id) {
		for (int i = 0; i < ptTable.length; i++) {
			if (ptTable[i][0].equalsIgnoreCase(id)) {
				return ptTable[i][1];
			}
		}
		return null;
	}

	private static String getStringsForZH(String id) {
		for (int i = 0; i < zhTable.length; i++) {
			if (zhTable[i][0].equalsIgnoreCase(id)) {
				return zhTable[i][1];
			}
		}
		return null;
	}

	private static String getStringsForDE(String id) {
		for (int i = 0; i < deTable.length; i++) {
			if (deTable[i][0].equalsIgnoreCase(id)) {
				return deTable[i][1];
			}
		}
		return null;
	}

	private static String getStringsForFR(String id) {
		for (int i = 0; i < frTable.length; i++) {
			if (frTable[i][0].equalsIgnoreCase(id)) {
				return frTable[i][1];
			}
		}
		return null;
	}

	private static String getStringsForNL(String id) {
		for (int i = 0; i < nlTable.length; i++) {
			if (nlTable[i][0].equalsIgnoreCase(id)) {
				return nlTable[i][1];
			}
		}
		return null;
	}
}
