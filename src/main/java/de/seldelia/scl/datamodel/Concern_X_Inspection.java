/*
 * Maps rows of scl_concern_x_inspection whose only columns form the embedded key PK, a concern id
 * and an inspection id, so each pair can be stored once. Both named queries take the id as
 * positional parameter 1. findByInspectionId has no ORDER BY, so its order is left to the
 * database. PK's equals and hashCode both use the same two fields, as a composite key class needs.
 */
package de.seldelia.scl.datamodel;

import de.seldelia.util.jpa.entity.EntityBase;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * Links a concern to each inspection that reported it. findByConcernId returns the newest
 * inspection first.
 */
@Entity
@Table(name = "scl_concern_x_inspection")
@NamedQueries({
		@NamedQuery(name = "findByConcernId", query = "SELECT c FROM Concern_X_Inspection c WHERE c.pk.concernId=?1 ORDER BY c.pk.inspectionId DESC"),
		@NamedQuery(name = "findByInspectionId", query = "SELECT c FROM Concern_X_Inspection c WHERE c.pk.inspectionId=?1") })
public class Concern_X_Inspection extends EntityBase {

	/**
	 * generated ID
	 */
	private static final long serialVersionUID = 6094539950236640725L;

	// Never null, so callers fill the key through getPk.
	@EmbeddedId
	private PK pk = new PK();

	public PK getPk() {
		return pk;
	}

	/**
	 * The key: one concern and one inspection.
	 */
	@Embeddable
	public static class PK implements Serializable {

		private static final long serialVersionUID = -4807346263568416213L;

		/**
		 * The named queries read this field as pk.concernId; callers set it through setConcernId.
		 */
		@Column(name = "CONCERN_ID")
		public long concernId;

		@Column(name = "INSPECTION_ID")
		private int inspectionId;

		public void setConcernId(long concernId) {
			this.concernId = concernId;
		}

		public int getInspectionId() {
			return inspectionId;
		}

		public void setInspectionId(int inspectionId) {
			this.inspectionId = inspectionId;
		}

		/**
		 * Example: concernId 5 (high 32 bits zero, so the fold gives 5) and inspectionId 7 give
		 * 31*1+5 = 36, then 36*31+7 = 1123.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + (int) (concernId ^ (concernId >>> 32));
			result = prime * result + inspectionId;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			PK other = (PK) obj;
			return concernId == other.concernId && inspectionId == other.inspectionId;
		}
	}
}
