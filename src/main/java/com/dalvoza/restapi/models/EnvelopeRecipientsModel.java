package com.dalvoza.restapi.models;

import com.dalvoza.bizobj.Recipient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The recipients of an envelope or template as the REST API has them: one list per kind of
 * recipient.
 */
public class EnvelopeRecipientsModel {

    public List<SignerRecipientModel> signers;
    public List<NameAndEmailRecipientModel> agents;
    public List<NameAndEmailRecipientModel> editors;
    public List<NameAndEmailRecipientModel> intermediaries;
    public List<NameAndEmailRecipientModel> carbonCopies;
    public List<NameAndEmailRecipientModel> certifiedDeliveries;
    public List<InPersonSignerRecipientModel> inPersonSigners;
    public List<NameAndEmailRecipientModel> seals;
    public List<WitnessRecipientModel> witnesses;
    public String recipientCount;
    public String currentRoutingOrder;

    public EnvelopeRecipientsModel() {
    }

    /** Sorts the local recipients into the lists of their kinds. */
    public EnvelopeRecipientsModel(Collection<? extends Recipient> recipients) {
        this(recipients, true);
    }

    /**
     * As above; withTabs false leaves the recipients' tabs out, as a recipients update sends them
     * to recipients/{n}/tabs after it (sent in both, the server would hold each tab twice).
     */
    public EnvelopeRecipientsModel(Collection<? extends Recipient> recipients, boolean withTabs) {
        if (recipients == null) {
            return;
        }
        for (Recipient recipient : recipients) {
            Recipient.Type type = recipient.getType() != null ? recipient.getType() : Recipient.Type.Signer;
            switch (type) {
                case Signer:
                    signers = add(signers, new SignerRecipientModel(recipient));
                    break;
                case InPersonSigner:
                    inPersonSigners = add(inPersonSigners, new InPersonSignerRecipientModel(recipient));
                    break;
                case Witnesses:
                    witnesses = add(witnesses, new WitnessRecipientModel(recipient));
                    break;
                case Agent:
                    agents = add(agents, new NameAndEmailRecipientModel(recipient));
                    break;
                case Editor:
                    editors = add(editors, new NameAndEmailRecipientModel(recipient));
                    break;
                case Intermediary:
                    intermediaries = add(intermediaries, new NameAndEmailRecipientModel(recipient));
                    break;
                case CarbonCopy:
                    carbonCopies = add(carbonCopies, new NameAndEmailRecipientModel(recipient));
                    break;
                case CertifiedDelivery:
                    certifiedDeliveries = add(certifiedDeliveries, new NameAndEmailRecipientModel(recipient));
                    break;
                case Seals:
                    seals = add(seals, new NameAndEmailRecipientModel(recipient));
                    break;
                default:
                    break;
            }
        }
        recipientCount = String.valueOf(recipients.size());
        if (withTabs) {
            return;
        }
        for (List<? extends NameAndEmailRecipientModel> list : Arrays.asList(signers, agents, editors, intermediaries,
                carbonCopies, certifiedDeliveries, inPersonSigners, seals, witnesses)) {
            if (list != null) {
                for (NameAndEmailRecipientModel model : list) {
                    model.tabs = null;
                }
            }
        }
    }

    private static <T> List<T> add(List<T> list, T item) {
        List<T> result = list != null ? list : new ArrayList<T>();
        result.add(item);
        return result;
    }

    /**
     * The local recipients of all lists.
     *
     * @param sortByRoutingOrder order them by routing order (a stable sort, so recipients of one
     *                           order keep the server's order); else they come kind by kind
     */
    public List<Recipient> buildRecipientSet(boolean sortByRoutingOrder) {
        List<Recipient> result = new ArrayList<>();
        build(result, signers, Recipient.Type.Signer);
        build(result, inPersonSigners, Recipient.Type.InPersonSigner);
        build(result, witnesses, Recipient.Type.Witnesses);
        build(result, agents, Recipient.Type.Agent);
        build(result, editors, Recipient.Type.Editor);
        build(result, intermediaries, Recipient.Type.Intermediary);
        build(result, carbonCopies, Recipient.Type.CarbonCopy);
        build(result, certifiedDeliveries, Recipient.Type.CertifiedDelivery);
        build(result, seals, Recipient.Type.Seals);
        if (sortByRoutingOrder) {
            Collections.sort(result, new Comparator<Recipient>() {
                @Override
                public int compare(Recipient lhs, Recipient rhs) {
                    return Integer.compare(lhs.getRoutingOrder(), rhs.getRoutingOrder());
                }
            });
        }
        return result;
    }

    /**
     * The recipients of a template, by routing order. A template recipient whose name and email
     * the template already gives keeps them fixed unless adding and changing recipients is
     * allowed; a role without them is left for the sender to fill.
     */
    public List<Recipient> buildRecipientSetFromTemplate(boolean addRecipientAllowed) {
        List<Recipient> result = buildRecipientSet(true);
        for (Recipient recipient : result) {
            boolean hasName = recipient.getName() != null && !recipient.getName().isEmpty();
            boolean hasEmail = recipient.getEmail() != null && !recipient.getEmail().isEmpty();
            recipient.setNameFinal(!addRecipientAllowed && hasName);
            recipient.setEmailFinal(!addRecipientAllowed && hasEmail);
        }
        return result;
    }

    private static void build(List<Recipient> result, List<? extends NameAndEmailRecipientModel> models, Recipient.Type type) {
        if (models == null) {
            return;
        }
        for (NameAndEmailRecipientModel model : models) {
            result.add(model.buildRecipient(type));
        }
    }
}
