/*
 * Turns user context holders into one Optimizely EventBatch, wrapped in a POST request object for
 * a fixed events endpoint. createBatchForUsers walks the holders and adds a decision visitor for
 * f_2 instances and a custom-event visitor for d_2 instances. It also copies account, project,
 * revision and IP-anonymising settings from each holder's ProjectConfig onto one shared batch
 * builder. Both visitor builders attach the user id, the attributes kept by buildAttributes and
 * one snapshot. When no visitor is produced the result is null, not an empty batch.
 */
package app.analytics.optimizely;

import com.optimizely.ab.config.ProjectConfig;
import com.optimizely.ab.event.internal.payload.Attribute;
import com.optimizely.ab.event.internal.payload.Decision;
import com.optimizely.ab.event.internal.payload.Event;
import com.optimizely.ab.event.internal.payload.EventBatch;
import com.optimizely.ab.event.internal.payload.Snapshot;
import com.optimizely.ab.event.internal.payload.Visitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This factory is responsible to build the event payload and return a new event request.
 */
public class OptimizelyEventBatchFactory {
    private static final Logger logger = LoggerFactory.getLogger(OptimizelyEventBatchFactory.class);

    /**
     * Converts instances of {@link UserContextHolder} to {@link Visitor} instances
     *
     * @param userContextHolder the holder to convert.
     * @return A new event request. Or null if no visitor was built.
     */
    public static bi.f_2 createBatch(UserContextHolder userContextHolder) {
        // A null holder is skipped downstream, so createBatch(null) returns null rather than
        // throwing.
        return createBatchForUsers(Collections.singletonList(userContextHolder));
    }

    public static bi.f_2 createBatchForUsers(List<UserContextHolder> holders) {
        final EventBatch.Builder eventBatchBuilder = new EventBatch.Builder();
        final List<Visitor> visitors = new ArrayList<>(holders.size());
        for (UserContextHolder holder : holders) {
            if (holder == null) {
                continue;
            }
            // The two type checks are independent: a holder that is both an f_2 and a d_2 adds two
            // visitors, and one that is neither adds none.
            if (holder instanceof f_2) {
                visitors.add(buildDecisionVisitor((f_2) holder));
            }
            if (holder instanceof d_2) {
                visitors.add(buildEventVisitor((d_2) holder));
            }
            // Runs for every non-null holder, including one that added no visitor, and overwrites
            // earlier values. With several holders, the batch-level fields come from the last one.
            // The client name is read from ClientEngineRegistry on each call.
            ProjectConfig projectConfig = holder.getUserContext().getProjectConfig();
            eventBatchBuilder.setClientName(ClientEngineRegistry.getClientEngine().getClientEngineValue())
                    .setClientVersion(b_2.b)
                    .setAccountId(projectConfig.getAccountId())
                    .setAnonymizeIp(projectConfig.getAnonymizeIP())
                    .setProjectId(projectConfig.getProjectId())
                    .setRevision(projectConfig.getRevision());
        }
        // Example: a list holding only null, or only holders of neither type, leaves visitors
        // empty, so callers receive null.
        if (visitors.isEmpty()) {
            return null;
        }
        eventBatchBuilder.setVisitors(visitors);

        // Every request uses the POST constant, the same endpoint string and an empty map; only
        // the batch body differs between calls.
        return new bi.f_2(
                bi.f_2.a_2.POST,
                "https://logx.optimizely.com/v1/events",
                Collections.emptyMap(),
                eventBatchBuilder.build());
    }

    /**
     * Keeps, in map order, only the user attributes the project config knows, then appends a
     * bot-filtering attribute when the config has that setting. A null map can still yield that
     * bot-filtering entry.
     */
    private static List<Attribute> buildAttributes(ProjectConfig projectConfig,
                                                   Map<String, ?> attributes) {
        List<Attribute> attributeList = new ArrayList<>();

        if (attributes != null) {
            for (Map.Entry<String, ?> entry : attributes.entrySet()) {
                // Entries with an empty key or a null value are dropped before any config lookup.
                if (entry.getKey().isEmpty() || entry.getValue() == null) {
                    continue;
                }
                // Only String, Boolean, or values that ei.a_2.a accepts are sent; any other value
                // type is dropped silently.
                if (entry.getValue() instanceof String || entry.getValue() instanceof Boolean || ei.a_2.a(entry.getValue())) {
                    String attributeId = projectConfig.getAttributeId(projectConfig, entry.getKey());
                    // Example: for {"plan":"pro", "":"x", "age":null} with only "plan" known to
                    // the config, one custom attribute results, plus bot filtering if it is set.
                    if (attributeId == null) {
                        continue;
                    }
                    Attribute.Builder builder = new Attribute.Builder();
                    Attribute attribute = builder.setEntityId(attributeId)
                            .setKey(entry.getKey())
                            .setType("custom")
                            .setValue(entry.getValue())
                            .build();
                    attributeList.add(attribute);
                }
            }
        }

        // add bot filtering to the attribute list if it has a setting
        Boolean botFiltering = projectConfig.getBotFiltering();
        // A null setting adds nothing, while true or false both add an entry whose id and key are
        // the same bot-filtering constant.
        if (botFiltering != null) {
            Attribute.Builder builder = new Attribute.Builder();
            Attribute attribute = builder.setEntityId(ei.c_2.BOT_FILTERING_ATTRIBUTE.toString())
                    .setKey(ei.c_2.BOT_FILTERING_ATTRIBUTE.toString())
                    .setType("custom")
                    .setValue(botFiltering)
                    .build();
            attributeList.add(attribute);
        }


        return attributeList;
    }

    private static Visitor buildEventVisitor(d_2 customEventHolder) {
        if (customEventHolder == null) {
            return null;
        }
        // a single event and a visitor for each event
        UserContext userContext = customEventHolder.a();

        // The same e() value is written as both the event key and the event type.
        Event event = new Event.Builder()
                .setTimestamp(customEventHolder.b())
                .setUuid(customEventHolder.c())
                .setEntityId(customEventHolder.d())
                .setKey(customEventHolder.e())
                .setRevenue(customEventHolder.f())
                .setTags(customEventHolder.g())
                .setType(customEventHolder.e())
                .setValue(customEventHolder.h())
                .build();
        Snapshot snapshot = new Snapshot.Builder().setEvents(Collections.singletonList(event))
                .build();
        return new Visitor.Builder()
                .setVisitorId(userContext.getUserId())
                .setAttributes(buildAttributes(userContext.getProjectConfig(), userContext.getAttributes()))
                .setSnapshots(Collections.singletonList(snapshot))
                .build();
    }

    /**
     * Maps an f_2 holder to one visitor whose single snapshot pairs one decision with one
     * campaign_activated event.
     */
    private static Visitor buildDecisionVisitor(f_2 decisionEventHolder) {
        if (decisionEventHolder == null) {
            return null;
        }
        // a decision and an event for each visitor
        UserContext userContext = decisionEventHolder.a();
        // Holdback is written as false whatever the holder contains.
        Decision decision = new Decision.Builder()
                .setCampaignId(decisionEventHolder.e())
                .setExperimentId(decisionEventHolder.d())
                .setVariationId(decisionEventHolder.g())
                .setMetadata(decisionEventHolder.f())
                .setIsCampaignHoldback(false)
                .build();
        // The event reuses e(), the decision's campaign id, as its entity id.
        Event event = new Event.Builder()
                .setTimestamp(decisionEventHolder.b())
                .setUuid(decisionEventHolder.c())
                .setEntityId(decisionEventHolder.e())
                .setKey("campaign_activated")
                .setType("campaign_activated")
                .build();
        Snapshot snapshot = new Snapshot.Builder()
                .setDecisions(Collections.singletonList(decision))
                .setEvents(Collections.singletonList(event))
                .build();
        return new Visitor.Builder()
                .setVisitorId(userContext.getUserId())
                .setAttributes(buildAttributes(userContext.getProjectConfig(), userContext.getAttributes()))
                .setSnapshots(Collections.singletonList(snapshot))
                .build();
    }
}
