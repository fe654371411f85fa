// Stand-in for STARFACE (the host PBX, not on any registry): the PBX's groups (iQueues among them), their accounts and who is logged in.
package de.vertico.starface.persistence.connector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupHandler {
    private final Map<Integer, Group> groups = new HashMap<>();
    private final Set<List<Integer>> logins = new HashSet<>();

    public static class Group {
        private final String name;
        private final List<Integer> accountIds;

        Group(String name, List<Integer> accountIds) {
            this.name = name;
            this.accountIds = accountIds;
        }

        public String getName() {
            return name;
        }
    }

    public void addGroup(int groupAccountId, String name, Integer... accountIds) {
        groups.put(groupAccountId, new Group(name, Arrays.asList(accountIds)));
    }

    public void login(int accountId, int groupAccountId) {
        logins.add(Arrays.asList(accountId, groupAccountId));
    }

    public Group getGroupById(int groupAccountId) {
        return groups.get(groupAccountId);
    }

    public List<Integer> getAccountsForGroup(int groupAccountId) {
        return new ArrayList<>(groups.get(groupAccountId).accountIds);
    }

    public boolean getGroupLoginStateFor(int accountId, int groupAccountId) {
        return logins.contains(Arrays.asList(accountId, groupAccountId));
    }
}
