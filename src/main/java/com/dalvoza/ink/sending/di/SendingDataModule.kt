/*
 * Declares two binding functions that each map an implementation class to its interface: one for
 * the sending repository and one for the add-documents use case.
 */
package com.dalvoza.ink.sending.di

import com.dalvoza.ink.sending.repository.SendingRepository
import com.dalvoza.ink.sending.repository.SendingRepositoryImpl
import com.dalvoza.ink.sending.usecase.AddDocumentsUseCase
import com.dalvoza.ink.sending.usecase.AddDocumentsUseCaseImpl

interface SendingDataModule {

    fun bindSendingRepository(implementation: SendingRepositoryImpl): SendingRepository

    fun bindAddDocumentsUseCase(implementation: AddDocumentsUseCaseImpl): AddDocumentsUseCase
}
