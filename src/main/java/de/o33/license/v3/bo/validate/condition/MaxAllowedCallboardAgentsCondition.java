/*
 * Counts the agents logged in to a set of named queues and compares that count with a licensed
 * maximum. The group handler and the queue event cache are fetched from the runtime environment
 * once, at construction. Each isValid call rebuilds the count from current login states. The error
 * field is set only inside isValid, so getError returns null until a failing call has run.
 */
package de.o33.license.v3.bo.validate.condition;

import de.starface.rest.events.RestQueueEvents;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;
import de.vertico.starface.persistence.connector.GroupHandler;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class MaxAllowedCallboardAgentsCondition
    implements Condition
{
    private static final String ERROR_MSG = "This license is only valid for a total number of %d active agents. " +
                                            "There are currently %s active agents.";

    private final GroupHandler gh;
    private final RestQueueEvents queueCache;
    private final Integer maxAllowedUsers;
    private final List<String> queueNames;
    private String error;

    public MaxAllowedCallboardAgentsCondition( IRuntimeEnvironment context,
                                               List<String> queueNames,
                                               Integer maxAllowedUsers )
    {
        this.gh = context.provider().fetch( GroupHandler.class );
        this.queueCache = context.provider().fetch( RestQueueEvents.class );
        this.maxAllowedUsers = maxAllowedUsers;
        this.queueNames = queueNames;
    }

    @Override
    public boolean isValid()
    {
        // A set, so an agent logged in to several of the queues counts once; for example, agent 7
        // in queues A and B adds one to the count, not two.
        Set<Integer> agentAccountIds = new HashSet<>();

        for ( String name : queueNames )
        {
            // Blank names are skipped rather than treated as queues that cannot be found.
            if ( StringUtils.isBlank( name ) )
                continue;

            int queueAccountId = queueCache.getQueueAccountIdByQueueName( name );

            // An id below 1 means no queue has this name, and checking stops at the first such
            // name without counting further.
            if ( queueAccountId < 1 )
            {
                error = "Callboard configuration seems to be invalid. " +
                        "Cannot find any iQueue with name " + name + ". ";
                return false;
            }

            List<Integer> accountsForGroup = gh.getAccountsForGroup( queueAccountId );
            // Keeps only group members who are logged in to this queue, so members who are logged
            // out do not count as active agents.
            accountsForGroup.removeIf( agentAccountId -> !gh.getGroupLoginStateFor( agentAccountId, queueAccountId ) );
            agentAccountIds.addAll( accountsForGroup );
        }

        // An empty or all-blank queue list gives a count of zero. maxAllowedUsers is unboxed here,
        // and equal counts pass.
        boolean isValid = agentAccountIds.size() <= maxAllowedUsers;

        if ( !isValid )
        {
            error = String.format( ERROR_MSG, maxAllowedUsers, agentAccountIds.size() );
        }

        return isValid;
    }

    @Override
    public String getError()
    {
        return error;
    }
}
