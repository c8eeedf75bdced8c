package org.dalritor.semanticmodel.impl;

import java.security.InvalidParameterException;
import java.util.List;
import java.util.Vector;

import org.dalritor.framework.logging.ILogger;
import org.dalritor.framework.logging.Logger;
import org.dalritor.kernel.messenging.IMessageListener;
import org.dalritor.semanticmodel.messenging.IModelChangeListener;
import org.dalritor.semanticmodel.messenging.IModelChangeMessage;
import org.dalritor.semanticmodel.messenging.IModelOperation;

/**
 * Implements a ModelChangeMessage class.
 * 
 */

class ModelChangeMessage
   implements IModelChangeMessage
{
   /**
    * Logging enabled flag.
    */
   static final boolean LOGGING_ENABLED = true;

   /**
    * Class tag.
    */
   final static String CLASS_TAG = "ModelChangeMessage";

   /**
    * Local logger.
    */
   static ILogger logger =
      new Logger(ModelChangeMessage.class);

   /**
    * Contained operations.
    */
   protected List<IModelOperation> operations = new Vector<IModelOperation>();


   /**
    * Constructor.
    * @param ops Transaction contained operations.
    */
   public ModelChangeMessage(List<IModelOperation> ops)
   {
      String tag = CLASS_TAG + "::" + "construct" + " - ";

      // A null list is accepted and gives a message with no operations, unlike addOperations.
      if (ops != null)
      {
         // Null entries are rejected before copying, so a bad list adds nothing.
         if (ops.contains(null))
         {
            String msg = tag + "operations.contains(null) !?";
            logger.severe(msg);
            throw new IllegalArgumentException(msg);
         }
         operations.addAll(ops);
      }
   }
   
   /**
    * Adds operations to the transaction.
    * @param ops Operations to add.
    */
   public void addOperations(List<IModelOperation> ops)
   {
      String tag = CLASS_TAG + "::" + "addOperations" + " - ";
      
      // Unlike the constructor, a null list is an error here.
      if (ops == null)
      {
         String msg = tag + "operations == null !?";
         logger.severe(msg);
         throw new IllegalArgumentException(msg);
      }
      if (ops.contains(null))
      {
         String msg = tag + "operations.contains(null) !?";
         logger.severe(msg);
         throw new IllegalArgumentException(msg);
      }
      operations.addAll(ops);
   }
   
   /**
    * Gets the contained operations.
    * @return Contained transaction.
    */
   @Override
   public List<? extends IModelOperation> getTransaction()
   {
      // Callers get a copy, so they cannot change the message's operations.
      return new Vector<IModelOperation>(operations);
   }
   
   /**
    * Callbacks a destination listener to process this message.
    * @param listener The destination listener.
    * @throws InvalidParameterException If the IMessageListener object is not a
    * destination for this message.
    */
   @Override
   public void callBackDestination(IMessageListener listener)
   throws InvalidParameterException
   {
      String tag = CLASS_TAG + "::" + "callBackDestination" + " - ";
      
      if (listener == null)
      {
         String msg = tag + "listener == null !?";
         logger.severe(msg);
         throw new IllegalArgumentException(msg);
      }
      
      // Check that listener implements IModelChangeListener
      IModelChangeListener modelListener = null;
      try
      {
         // A listener of the wrong type fails the cast; that failure is reported as
         // InvalidParameterException.
         modelListener = (IModelChangeListener)listener;
      }
      catch (Exception e)
      {
         String msg = tag + "listener is not a IModelChangeListener !?";
         logger.severe(msg);
         throw new InvalidParameterException(msg);
      }
      // Call listener method with a copy of the list of operations;
      // exceptions raised by the listener are only logged
      try
      {
         // The listener gets its own copy of the operations. Its runtime exceptions are logged and
         // not passed to the caller.
         modelListener.modelChange(new Vector<IModelOperation>(operations));
      }
      catch (RuntimeException e)
      {
         logger.error(tag + "Callback to listener raised an exception", e);
      }
   }
}
