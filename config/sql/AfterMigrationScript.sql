CREATE INDEX IF NOT EXISTS cyto_microarray_designid_idx ON cyto_microarray (designid);
CREATE INDEX IF NOT EXISTS cyto_records_microarrayid_idx ON cyto_records (microarrayid);
CREATE INDEX IF NOT EXISTS cyto_records_workflowjobid_idx ON cyto_records (workflowjobid);
CREATE INDEX IF NOT EXISTS cyto_workflow_job_microarrayid_idx ON cyto_workflow_job (microarrayid);
CREATE INDEX IF NOT EXISTS cyto_record_results_recordid_idx ON cyto_record_results (recordid);
CREATE INDEX IF NOT EXISTS cyto_record_additional_results_recordid_idx ON cyto_record_additional_results (recordid);
CREATE INDEX IF NOT EXISTS cyto_record_notes_recordid_idx ON cyto_record_notes (recordid);
CREATE INDEX IF NOT EXISTS cyto_record_logs_recordid_idx ON cyto_record_logs (recordid);
ANALYZE;
