package com.dalvoza.restapi;

/***
 * The folders of an account as the REST API lists them (accounts/{accountId}/folders); each
 * folder holds its subfolders.
 */
class FoldersModel {
	public FolderModel[] folders;
}
