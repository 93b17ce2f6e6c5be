/*
 * Checked exception for detail-parsing failures; each of the four constructors passes its message
 * and cause straight to Exception, and the no-argument one leaves both null.
 */
package com.ralreno.billing.qdetail.busi.exception;

public class DetailParserException extends Exception {

   private static final long serialVersionUID     = -7804693020495753429L;

   public DetailParserException(){

   }

   public DetailParserException(String message) {
      super(message);
   }

   public DetailParserException(String message, Throwable cause) {
      super(message, cause);
   }

   public DetailParserException(Throwable cause) {
      super(cause);
   }




}
