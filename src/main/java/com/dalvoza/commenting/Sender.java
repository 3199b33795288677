package com.dalvoza.commenting;

import java.util.UUID;

/**
 * The envelope's sender as a commenting participant: its user id, name, email and the envelope's
 * current routing order. A sender is not one of the envelope's recipients, so it has no
 * recipient id.
 */
public class Sender {

    private final UUID id;
    private final String name;
    private final String email;
    private final int routingOrder;

    public Sender(UUID id, String name, String email, int routingOrder) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.routingOrder = routingOrder;
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public int getRoutingOrder() {
        return routingOrder;
    }

    public String getRecipientId() {
        return null;
    }
}
