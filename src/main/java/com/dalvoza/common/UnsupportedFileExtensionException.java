/*
 * Unchecked exception whose message names the rejected extension, such as "pdf files
 * unsupported."; a null extension appears as "(null)".
 */
package com.dalvoza.common;

public class UnsupportedFileExtensionException extends IllegalArgumentException {
  private String m_FileExtension;

  public UnsupportedFileExtensionException(String fileExtension) {
    m_FileExtension = fileExtension;
    if(m_FileExtension == null) {
      m_FileExtension = "(null)";
    }
  }

  @Override
  public String getMessage() {
    return String.format("%s files unsupported.", m_FileExtension);
  }
}
