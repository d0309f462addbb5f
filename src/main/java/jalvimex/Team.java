/*
 * Holds one team's name, its fixed leader and a list of member strings that starts out holding the
 * leader; TeamManager finds a player's team by checking this list.
 */
package jalvimex;

import java.util.ArrayList;
import java.util.List;

class Team {

    private final String name;
    private final String leader;
    private final List<String> members;
    final TeamManager manager;

    public Team(TeamManager manager, String name, String leader) {
        this.manager = manager;
        this.name = name;
        this.leader = leader;
        this.members = new ArrayList<>();
        this.members.add(leader);
    }

    public String getName() {
        return name;
    }

    public String getLeader() {
        return leader;
    }

    /**
     * Returns the live list, so changes made by callers alter the team.
     */
    public List<String> getMembers() {
        return members;
    }

    /**
     * Does not check for duplicates; removeMember drops only the first match.
     */
    public void addMember(String member) {
        members.add(member);
    }

    public void removeMember(String member) {
        members.remove(member);
    }
}
