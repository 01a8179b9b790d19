DROP INDEX IF EXISTS cyto_microarray_designid_idx;
DROP INDEX IF EXISTS cyto_records_microarrayid_idx;
DROP INDEX IF EXISTS cyto_records_workflowjobid_idx;
DROP INDEX IF EXISTS cyto_workflow_job_microarrayid_idx;
DROP INDEX IF EXISTS cyto_record_results_recordid_idx;
DROP INDEX IF EXISTS cyto_record_additional_results_recordid_idx;
DROP INDEX IF EXISTS cyto_record_notes_recordid_idx;
DROP INDEX IF EXISTS cyto_record_logs_recordid_idx;
