/*
 * Converts a parsed folder tree into business Folder objects. buildFolder and buildTemplateFolder
 * fill the root from the same fields, then recurse through the nested folders array and link each
 * child back to its new parent.
 */
package com.dalvoza.restapi;

import android.net.Uri;

import com.dalvoza.bizobj.Folder;
import com.dalvoza.bizobj.TempFolder;
import com.dalvoza.bizobj.TempTemplateFolder;

import java.util.ArrayList;
import java.util.UUID;

/***
 * Representation of a folder as a gson object.
 */
class FolderModel {
	public String ownerUserName;
	public String ownerEmail;
	public Folder.Type type;
	public UUID folderId;
	public String uri;
	public String name;
	public FolderModel[] folders;

	public Folder buildFolder() {
		TempFolder root = new TempFolder();
		root.setOwnerUserName(ownerUserName);
		root.setOwnerEmail(ownerEmail);
		root.setType(type);
		root.setID(folderId);
		root.setUri(Uri.parse(uri));
		root.setName(name);

		//Sub folders are built recursively.
		ArrayList<Folder> subfolders = new ArrayList<Folder>();
		// A null folders array yields an empty subfolder list rather than null.
		if (folders != null) {
			for (FolderModel folderModel : folders) {
				Folder folder = folderModel.buildFolder();
				// The parent is set after the child's own subtree is complete, since the recursive
				// call returns a fully built folder.
				folder.setParent(root);
				subfolders.add(folder);
			}
		}
		root.setSubfolders(subfolders);
		return root;
	}

	@SuppressWarnings("UnnecessaryLocalVariable")
	public TempTemplateFolder buildTemplateFolder() {
		TempTemplateFolder root = new TempTemplateFolder();
		root.setOwnerUserName(ownerUserName);
		root.setOwnerEmail(ownerEmail);
		root.setType(type);
		root.setID(folderId);
		root.setUri(Uri.parse(uri));
		root.setName(name);

		//Sub folders are built recursively.
		ArrayList<Folder> subfolders = new ArrayList<>();
		if (folders != null) {
			for (FolderModel folderModel : folders) {
				// Children are built with buildFolder, so only the root is a TempTemplateFolder;
				// every deeper level is a plain TempFolder.
				Folder folder = folderModel.buildFolder();
				folder.setParent(root);
				subfolders.add(folder);
			}
		}
		root.setSubfolders(subfolders);
		return root;
	}
}
