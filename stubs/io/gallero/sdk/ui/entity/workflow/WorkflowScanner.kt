// Stand-in for the scanning SDK's io.gallero.sdk.ui.entity.workflow.WorkflowScanner (a document
// scanner SDK that no registry serves): the recognizer that works on the frames of one kind of
// workflow step; the app only names scanner classes per step class.
package io.gallero.sdk.ui.entity.workflow

abstract class WorkflowScanner
