/*
 * Serializes a list of FileEntry objects, in list order, into a JSON array string whose objects
 * carry fileName, updateDate, size and directory as string fields.
 */
package com.nortator.filemanager.remoteshare;

import java.util.List;

/**
 * 
 *依据条目信息创建json数据
 */
public class FileListJsonBuilder {

	/**
	 * json数据条目在list中
	 * @param list
	 * @return
	 */
	public static String toJson(List<FileEntry> list) {
		String json = "";

		// A null or empty list gives an empty string rather than "[]", so callers get no JSON
		// array in that case.
		if (list == null || list.size() == 0) {
			return json;
		} else if (list.size() == 1) {
			StringBuffer sb = new StringBuffer();
			sb.append("[");
			FileEntry entry = list.get(0);
			sb.append("{\"fileName\":\"").append(entry.getFileName() + "\",");
			sb.append("\"updateDate\":\"").append(entry.getUpdateDate() + "\",");
			sb.append("\"size\":\"").append(entry.getSize() + "\",");
			sb.append("\"directory\":\"").append(entry.getDirectory() + "\"}");

			sb.append("]");
			json = sb.toString();
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append("[");
			for (int i = 0; i < list.size(); i++) {

				FileEntry entry = list.get(i);
				sb.append("{\"fileName\":\"").append(entry.getFileName() + "\",");
				sb.append("\"updateDate\":\"").append(entry.getUpdateDate() + "\",");
				sb.append("\"size\":\"").append(entry.getSize() + "\",");
				sb.append("\"directory\":\"").append(entry.getDirectory() + "\"}");

				// Commas go between objects and the closing bracket follows the last one, so two
				// entries give [{...},{...}].
				if (i != list.size() - 1) {
					sb.append(",");
				} else {
					sb.append("]");
				}

			}

			json = sb.toString();
			
		}
		
		return json;
	}

}
