// Stand-in for STARFACE (the host PBX, not on any registry): the PBX's local accounts.
package de.vertico.starface.persistence.connector;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class PersonAndAccountHandler {
    public enum AccountType {
        PERSON
    }

    private final Map<AccountType, List<String>> accounts = new EnumMap<>(AccountType.class);

    public void addLocalAccount(AccountType type, String login) {
        accounts.computeIfAbsent(type, key -> new ArrayList<>()).add(login);
    }

    public List<String> getLocalAccounts(AccountType type) {
        return new ArrayList<>(accounts.getOrDefault(type, List.of()));
    }
}
