package org.dalritor.semanticmodel.impl;

import org.dalritor.actiondescription.ActionMapDescription;
import org.dalritor.framework.logging.Logger;
import org.dalritor.kernel.impl.SystemController;
import org.dalritor.modeldescription.ModelDescription;
import org.dalritor.semanticmodel.ISemanticModel;

/**
 * The factory that creates semantic model instances.
 * 
 */

public class SemanticModelFactory
{
   /**
    * Creates the Semantic Model using the specified kernel, model description,
    * and action map description.
    * @param kernel Kernel that creates the object.
    * @param modelDescr Model description.
    * @param actionMapDescr Action map description.
    * @return Semantic Model.
    * @throws RuntimeException If there was an error during semantic
    * model creation.
    */
   public static ISemanticModel createSemanticModel(
      SystemController kernel,
      ModelDescription modelDescr,
      ActionMapDescription actionMapDescr)
   {
      // The model is returned only if loading the descriptions succeeds.
      SemanticModel semanticModel = new SemanticModel(kernel);

      try
      {
         // Create the whole semantic model
         semanticModel.loadModelDescription(modelDescr, actionMapDescr);
      }
      catch (RuntimeException e)
      {
         // The logger is created only on the failure path. The same exception is rethrown, and the
         // partly loaded model is not returned.
         Logger logger = new Logger(SemanticModelFactory.class);
         logger.error(
               "Unable to load semantic model from description and action map " + e);
         throw e;
      }

      return semanticModel;
   }

}
