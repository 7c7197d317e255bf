// Stand-in for Vault's Economy; the stand-in server registers one that keeps the balances by name.
package net.milkbowl.vault.economy;

public interface Economy {
	double getBalance(String playerName);

	void withdrawPlayer(String playerName, double amount);

	void depositPlayer(String playerName, double amount);
}
