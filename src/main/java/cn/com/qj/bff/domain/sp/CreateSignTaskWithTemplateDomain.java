/*
 * Holds the request data for creating a sign task from a template: tenant, subject, template id,
 * time strings and a reference id, plus lists of actors, attachments and document field values.
 * Lombok's @Data generates the accessors, equals, hashCode and toString for the outer class and
 * each static nested class, and every class is Serializable.
 */
package cn.com.qj.bff.domain.sp;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class CreateSignTaskWithTemplateDomain implements Serializable{

	private static final long serialVersionUID = 1L;

	private String tenantCode;
	
	private String signTaskSubject;
    
	private String signTemplateId;

	/**
	 * No list field is initialized, so each stays null until it is set.
	 */
	private List<Actor> actors;
	
	private List<Attach> attaches;
	
	
	/**
	 * Both time values are plain strings, and nothing here checks their format.
	 */
	private String expiresTime;
	
	private String dueDate;
	
	private String transReferenceId;

	private List<DocFieldValueInfo> docFieldValues;

   @Data
	public static class Attach implements Serializable {
		  private static final long serialVersionUID = 1L;
		  
		  private String attachPath;

		  private String attachName;

		  private String fddFileUrl;

		  private String uploadUrl;

		  private String attachFileId;
	}
   
   @Data
   public static class Actor implements Serializable {
	
	private static final long serialVersionUID = 1L;
    private String actorId;

    private String actorName;

    private String accountName;

    private String userCode;

    /**
     * Initiator is a String rather than a boolean, so its accepted values are not fixed here.
     */
    private String initiator;
	   
   }
   
   
   @Data
   public static class DocFieldValueInfo implements Serializable{
	   
	private static final long serialVersionUID = 1L;
	
	private String docId;
	   
	private String fieldId;
	
	private String fieldKey;
	
	private String fieldValue;
	
	private String fieldName;
   }
   
}
