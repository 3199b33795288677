package model;

/**
 * The envelopes whose Connect messages ConnectApi asks the server to send again.
 * The app reads and sets none of its fields, so it holds none: Gson writes it as an empty
 * object and drops the fields of an answer.
 */
public class ConnectRetryRequest {
}
