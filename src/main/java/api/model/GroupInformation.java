package api.model;

/**
 * A list of user groups, as GroupsApi sends and answers it.
 * The app reads and sets none of its fields, so it holds none: Gson writes it as an empty
 * object and drops the fields of an answer.
 */
public class GroupInformation {
}
