package com.dalvoza.bizobj;

/**
 *	A child folder containing Templates at this location.
* eg.Contracts or Project Status etc.
 *
 */
public class TempTemplateFolder extends TempFolder {

	/**
	 * Compare the two Envelopes based on their TemplateDefinition's Name, in descending order.
	 *  If either lhs' envelope or rhs' envelope' TemplateDefinition's is null, it is placed at the
	 *  top always.
	 *  
	 * @param lhs first Envelope compared
	 * @param rhs second Envelope compared
	 */
	@Override
	public int compare(Envelope lhs, Envelope rhs) 
	{
		// Null envelopes are rejected rather than ordered, so callers must filter them out before
		// sorting.
		if(lhs == null) 
		{
            throw new IllegalArgumentException("lhs must be non-null.");
        }
		
        if(rhs == null) 
        {
            throw new IllegalArgumentException("rhs must be non-null.");
        }
		
		TemplateDefinition lhsTD = lhs.getEnvelopeTemplateDefinition();
		TemplateDefinition rhsTD = rhs.getEnvelopeTemplateDefinition();
		
		if( lhsTD == null && rhsTD == null )
		{
			return 0;
		}
		if( lhsTD == null )
		{
			// A negative result sorts an envelope without a definition ahead of every envelope
			// that has one.
			return -1;
		}
		if( rhsTD == null )
		{
			return 1;
		}
		
		final String lhsName = lhsTD.getName();
		final String rhsName = rhsTD.getName();
		
		if( lhsName == null)
		{
			// lhsName is null. Push it to top.
			if( rhsName == null )
			{
				return 0;
			}
			return -1;
		}
		
		//lhs is not null.
		if( rhsName == null )
		{
			//lhs is not null, but rhs is null -- rhs is pushed to top.
			return 1;
		}
		
		// Negating reverses String's natural order, so names sort descending: "B" comes before
		// "A".
		return (lhsName.compareTo(rhsName))*-1;		
	}
}
