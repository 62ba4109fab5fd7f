/*
 * Turns row selections in the two formula-search tables into structure lookups: a mouse or key
 * release on either table leads to one of two private routines, which pick a database label and
 * compound ID and pass them to the service's setMol. setService must be called before any table
 * event arrives, since both routines dereference the service.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.mfsearcher;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import jp.or.telvelio.sakurai.tools.mfsearcher.entity.ActionHandler;
import jp.or.telvelio.sakurai.tools.mfsearcher.entity.ClassDBSearchResult;
import jp.or.telvelio.sakurai.tools.mfsearcher.entity.N2DRecord;
import jp.or.telvelio.sakurai.tools.mfsearcher.gui.main.TableMain;

public class HandlerMFS extends ActionHandler
{
	private ServiceMFSearcher service;

	public void setService( final ServiceMFSearcher service )
	{
		this.service = service;
	}

	@Override public void table_mouseReleased( final MouseEvent e )
	{
		talbeRowSelected();
	}

	@Override public void table_keyReleased( final KeyEvent e )
	{
		talbeRowSelected();
	}

	@Override public void table_n2d_mouseReleased( final MouseEvent e )
	{
		tableN2dRowSelected();
	}

	@Override public void table_n2d_keyReleased( final KeyEvent e )
	{
		tableN2dRowSelected();
	}

	//////////////////////////////////////////////////////////////////////////
	// private functions begins.
	//////////////////////////////////////////////////////////////////////////

	private void talbeRowSelected()
	{
		final TableMain table = service.mfsearcher.table;
		// A value of -1 means no row is selected and nothing happens; otherwise the index is used
		// directly on the filtered result list, so table rows and that list must stay in the same
		// order.
		final int index = table.getSelectedRowModelIndex();
		if( index != -1 )
		{
			final ClassDBSearchResult res = service.mfsearcher.data.searchResultFiltered.get( index );
			final String name = res.getDbName();
			final String id = res.getCompoundID();

			service.setMol( name, id );
		}
	}

	private void tableN2dRowSelected()
	{
		final int indexN2D = service.mfsearcher.tableN2D.getSelectedRowModelIndex();
		if( indexN2D != -1 )
		{
			// The record is read from the shared selection field, not looked up by indexN2D, which
			// only confirms that some row is selected; a null record is ignored.
			final N2DRecord rec = service.mfsearcher.data.selectedN2DRecord;
			if( rec != null )
			{
				final String name = rec.dblabel;
				final String id = rec.id;
				service.setMol( name, id );
			}
		}
	}
}
