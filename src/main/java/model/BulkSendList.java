package model;

/**
 * In UncategorizedApi: the body of bulkSendV2CRUDPostBulkSendList, bulkSendV2CRUDPutBulkSendList
 * and the answer of bulkSendV2CRUDGetBulkSendList, bulkSendV2CRUDPostBulkSendList,
 * bulkSendV2CRUDPutBulkSendList.
 * The app reads and sets none of its fields, so it holds none: Gson writes it as an empty
 * object and drops the fields of an answer.
 */
public class BulkSendList {
}
