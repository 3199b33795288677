/*
 * Caches envelope locks in the per-user local database, while the lock operations themselves are
 * done by the fallback manager given to the constructor. Each method wraps the matching fallback
 * loader in a DatabaseAsyncChainLoader. Its doLoad supplies the local answer, and its
 * onFallbackDelivered stores the lock the fallback returns against the local envelope row, found
 * by envelope id. Only getEnvelopeLock ever answers from the database, and only when
 * m_AllowReadCached is set; the create, update and delete paths throw NO_RESULT locally. Lock rows
 * hang off the envelope's database id, so nothing is cached for an envelope with no local row.
 */
package com.dalvoza.db;

import android.content.Context;

import androidx.loader.content.Loader;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.EnvelopeLock;
import com.dalvoza.bizobj.UserDB;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.EnvelopeLockManager;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;

import java.util.UUID;

public class EnvelopeLockTable extends BaseTable<EnvelopeLockManager> implements EnvelopeLockManager
{
	/**
	 * The flag goes to the base class; getEnvelopeLock reads it back as m_AllowReadCached to
	 * decide whether the database may answer.
	 */
	public EnvelopeLockTable(Context context, EnvelopeLockManager fallback, boolean allowReadCached)
	{
		super(context, fallback, allowReadCached);
	}

	@Override
	public Loader<ChainResult<EnvelopeLock>> createEnvelopeLock(final UUID envelopeId, final User user)
	{
		// The fallback's own createEnvelopeLock loader is built here, at call time, and handed to
		// the chain loader.
		return new DatabaseAsyncChainLoader<EnvelopeLock>(m_Context, m_Fallback.createEnvelopeLock(envelopeId, user))
		{
			@Override
            public EnvelopeLock doLoad() throws ChainLoaderException
			{
				// Creating a lock has no local equivalent, so no local result is offered.
				throw NO_RESULT;
			}
			
			@Override
            public EnvelopeLock onFallbackDelivered(EnvelopeLock envelopeLock, ChainResult.ChainLoaderResultSource source) throws ChainLoaderException 
			{
				UserDB userDB = UserDB.INSTANCE;
				// unique() yields null when no envelope row has this envelope id.
				EnvelopeModel envelopeModel = userDB.getDBSession(user).getEnvelopeModelDao().queryBuilder()
						.where(EnvelopeModelDao.Properties.EnvelopeId.eq(envelopeId)).unique();
			
				// The lock is stored only when the envelope has a local row and the fallback
				// returned a lock token; otherwise it is returned to the caller without being
				// cached.
				if ((envelopeModel != null) && (envelopeLock.getLockToken() != null)) 
					EnvelopeLockModel.createAndInsert(envelopeLock, envelopeModel.getId(), userDB.getDBSession(user),envelopeId.toString());
				
				return envelopeLock; 
			}	            
        };
	}

	@Override
	public Loader<ChainResult<Void>> deleteEnvelopeLock(final UUID envelopeId, final User user, final EnvelopeLock envelopeLock, final boolean hideErrorMessage)
	{
		return new DatabaseAsyncChainLoader<Void>(m_Context, m_Fallback.deleteEnvelopeLock(envelopeId, user, envelopeLock, hideErrorMessage))
		{
			@Override
			public Void doLoad() throws ChainLoaderException
			{
				// Local clean-up for a delete marks the cached envelope SENT, records the user's
				// email as sender and removes its cached locks; an exception anywhere in this
				// block is caught, so the method always ends by throwing NO_RESULT.
				try {

					UserDB userDB = UserDB.INSTANCE;
					EnvelopeModel envelopeModel = userDB.getDBSession(user).getEnvelopeModelDao().queryBuilder()
							.where(EnvelopeModelDao.Properties.EnvelopeId.eq(envelopeId)).unique();
	
					if (envelopeModel != null) {
						envelopeModel.getEnvelope().setStatus(Envelope.Status.SENT);
						envelopeModel.getEnvelope().setSenderEmail(user.getEmail());
						envelopeModel.getEnvelope().deleteEnvelopeLocks();
					}                   
				} catch (Exception ex) {				
				}
				
				// A delete yields no value locally, so any result can only come from the fallback.
				throw NO_RESULT;
			}
		};
	}
	
	@Override
	public Loader<ChainResult<EnvelopeLock>> getEnvelopeLock(final UUID envelopeId, final User user)
	{
		return new DatabaseAsyncChainLoader<EnvelopeLock>(m_Context, m_Fallback.getEnvelopeLock(envelopeId, user))
		{
			@Override
            public EnvelopeLock doLoad() throws ChainLoaderException
			{
            	// With cached reads disabled, the database is not consulted at all.
            	if (!EnvelopeLockTable.this.m_AllowReadCached)
            		throw NO_RESULT;  
            	
            	UserDB userDB = UserDB.INSTANCE;
            	DaoSession session = userDB.getDBSession(user);
            	
				EnvelopeModel envelopeModel = userDB.getDBSession(user).getEnvelopeModelDao().queryBuilder()
				.where(EnvelopeModelDao.Properties.EnvelopeId.eq(envelopeId)).unique();
				
				// envelopeLock stays null when the envelope row or its lock row is missing, and
				// doLoad returns that null.
				EnvelopeLock envelopeLock = null;
				if (envelopeModel != null) {
					EnvelopeLockModel envelopeLockModel = session.getEnvelopeLockModelDao()
							.queryBuilder().where(EnvelopeLockModelDao.Properties.EnvelopeDbId.eq(envelopeModel.getId()))
							.unique();
					
					envelopeLock = (envelopeLockModel != null) ? envelopeLockModel.getEnvelopeLock() : null;					
					if (envelopeLock != null) {
						// An expired cached lock is deleted from the envelope and null is
						// returned, so a stored lock whose expiry has passed is never handed out.
						if (envelopeLock.hasEnvelopeLockExpired()) {
							envelopeModel.getEnvelope().deleteEnvelopeLocks();
							return null;
						}
					}
				}
	       
	   			return envelopeLock;
			}
			
			@Override
            public EnvelopeLock onFallbackDelivered(EnvelopeLock envelopeLock, ChainResult.ChainLoaderResultSource source) throws ChainLoaderException 
            {				
				// The fallback's lock is cached under the same rule as createEnvelopeLock: only
				// when the envelope row exists and the lock carries a token.
				UserDB userDB = UserDB.INSTANCE;
				EnvelopeModel envelopeModel = userDB.getDBSession(user).getEnvelopeModelDao().queryBuilder()
						.where(EnvelopeModelDao.Properties.EnvelopeId.eq(envelopeId)).unique();

				if ((envelopeModel != null) && (envelopeLock.getLockToken() != null))
					EnvelopeLockModel.createAndInsert(envelopeLock, envelopeModel.getId(), userDB.getDBSession(user),envelopeId.toString());
				return envelopeLock;
            }
		};
	}
	
	@Override
	public Loader<ChainResult<EnvelopeLock>> updateEnvelopeLock(final UUID envelopeId, final User user, final EnvelopeLock envelopeLock)
	{
		return new DatabaseAsyncChainLoader<EnvelopeLock>(m_Context, m_Fallback.updateEnvelopeLock(envelopeId, user, envelopeLock))
		{
			@Override
            public EnvelopeLock doLoad() throws ChainLoaderException
			{
				// Updates go to the fallback; nothing is answered locally.
				throw NO_RESULT;
			}
			
			@Override
            public EnvelopeLock onFallbackDelivered(EnvelopeLock envelopeLock, ChainResult.ChainLoaderResultSource source) throws ChainLoaderException 
            {
				UserDB userDB = UserDB.INSTANCE;
				EnvelopeModel envelopeModel = userDB.getDBSession(user).getEnvelopeModelDao().queryBuilder()
						.where(EnvelopeModelDao.Properties.EnvelopeId.eq(envelopeId)).unique();

				// Unlike the create and get paths, the updated lock is stored whenever the
				// envelope row exists, with no check on its lock token.
				if (envelopeModel != null)
					EnvelopeLockModel.createAndInsert(envelopeLock, envelopeModel.getId(), userDB.getDBSession(user),envelopeId.toString());
				
	            return envelopeLock; 
            }	            
		};
	}
	
	@Override
public Loader<ChainResult<EnvelopeLock>> createEnvelopeLockWithoutScratchPad(final UUID envelopeId, final User user) {
        // This calls the fallback's createEnvelopeLockWithoutScratchPad, and stores the lock
        // locally the same way createEnvelopeLock does.
        return new DatabaseAsyncChainLoader<EnvelopeLock>(m_Context,
                m_Fallback.createEnvelopeLockWithoutScratchPad(envelopeId, user)) {
            @Override
            public EnvelopeLock doLoad() throws ChainLoaderException {
                throw NO_RESULT;
            }

            @Override
            public EnvelopeLock onFallbackDelivered(EnvelopeLock envelopeLock,
                    ChainResult.ChainLoaderResultSource source)
                    throws ChainLoaderException {
                UserDB userDB = UserDB.INSTANCE;
                EnvelopeModel envelopeModel = userDB.getDBSession(user).getEnvelopeModelDao()
                        .queryBuilder()
                        .where(EnvelopeModelDao.Properties.EnvelopeId.eq(envelopeId)).unique();

                if ((envelopeModel != null) && (envelopeLock.getLockToken() != null))
                    EnvelopeLockModel.createAndInsert(envelopeLock, envelopeModel.getId(),
                            userDB.getDBSession(user),envelopeId.toString());

                return envelopeLock;
            }
        };
    }
}
